/*
 * Extends the JUnit core parameters with two comma-separated lists, skipped annotation names and
 * skipped class names, read from the same properties.
 */
package org.apache.maven.surefire.junitcore;

import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

public class CloudsoftJunitCoreParameters extends JUnitCoreParameters {
	
	public final static String IGNOREANNOTATIONS_KEY = "skipAnnotations";
	public final static String IGNORECLASSES_KEY = "skipClasses";
	private final Collection<String> ignoreAnnotations;
	private final Collection<String> ignoreClasses;
	
	public CloudsoftJunitCoreParameters( Properties properties ) {
		super( properties );
		// The regex trims spaces around commas, so "a.Foo , b.Bar" gives two names. An absent or
		// empty property yields a list holding one empty string, not an empty list.
		ignoreAnnotations = Arrays.asList( properties.getProperty( IGNOREANNOTATIONS_KEY, "" ).split( "\\s*,\\s*" ) );
		ignoreClasses = Arrays.asList( properties.getProperty( IGNORECLASSES_KEY, "" ).split( "\\s*,\\s*" ) );
	}
	
	public Collection<String> getCloudsoftIgnoredAnnotations() {
		return ignoreAnnotations;
	}
	
	public Collection<String> getCloudsoftIgnoredClasses() {
		return ignoreClasses;
	}
	
	@Override
	public String toString() {
		// Shows only the count of annotation names, so an unset property prints 1.
		return IGNOREANNOTATIONS_KEY + "#=" + ignoreAnnotations.size() + "; " + super.toString();
	}

}
