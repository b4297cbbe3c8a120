/*
 * A JUnit Filter that drops any description carrying an annotation whose class name is in the
 * given collection. For dropped methods it first reports testIgnored to each listener, swallowing
 * listener exceptions.
 */
package com.soltator.maven.surefire.junit;

import java.lang.annotation.Annotation;
import java.util.Collection;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.RunListener;

public class CloudsoftJunitTestFilter extends Filter {
	
	private final Collection<String> ignoreThese;
	private final Collection<RunListener> listeners;
	
	public CloudsoftJunitTestFilter( Collection<RunListener> listeners, Collection<String> ignoreThese ) {
		this.listeners = listeners;
		this.ignoreThese = ignoreThese;
	}

	@Override
	public boolean shouldRun( Description description ) {
		
		for ( Annotation annotation : description.getAnnotations() ) {
			if ( ignoreThese.contains( annotation.annotationType().getName() ) ) {
				// Class-level descriptions have no method name, so they are excluded without an
				// ignored event.
				if ( description.getMethodName() != null ) {
					for ( RunListener listener : listeners ) {
						try {
							listener.testIgnored( description );
						} catch ( Exception e ) {
							// listener failures are ignored
						}
					}
				}
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String describe() {
		return "Cloudsoft Junit Test Filter";
	}

}
