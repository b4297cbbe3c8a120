package org.apache.maven.surefire.junitcore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.maven.surefire.testset.TestSetFailedException;
import org.apache.maven.surefire.util.TestsToRun;
import org.junit.runner.Computer;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

import com.soltator.maven.surefire.junit.CloudsoftJunitTestFilter;

/**
 * Runs the located test classes through JUnitCore with the given listeners, serially or in
 * parallel as the parameters say. Classes named in skipClasses are left out; tests carrying an
 * annotation named in skipAnnotations are filtered out by CloudsoftJunitTestFilter.
 */
public class CloudsoftJunitCoreWrapper {

	public static void execute( TestsToRun testsToRun, CloudsoftJunitCoreParameters parameters, List<RunListener> listeners )
			throws TestSetFailedException {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for ( Class<?> clazz : testsToRun.getLocatedClasses() ) {
			if ( !parameters.getCloudsoftIgnoredClasses().contains( clazz.getName() ) ) {
				classes.add( clazz );
			}
		}

		JUnitCore junitCore = new JUnitCore();
		for ( RunListener listener : listeners ) {
			junitCore.addListener( listener );
		}
		Computer computer = getComputer( parameters );
		final Runner runner = Request.classes( computer, classes.toArray( new Class<?>[0] ) ).getRunner();
		final Filter filter = new CloudsoftJunitTestFilter( listeners, parameters.getCloudsoftIgnoredAnnotations() );
		try {
			// The filter runs once the run has started, so the listeners already know the test sets
			// that the ignored tests belong to. Failures go to the listeners, not up to the caller.
			junitCore.run( new Runner() {
				@Override
				public Description getDescription() {
					return runner.getDescription();
				}

				@Override
				public void run( RunNotifier notifier ) {
					try {
						filter.apply( runner );
					} catch ( NoTestsRemainException e ) {
						return;
					}
					runner.run( notifier );
				}
			} );
		} finally {
			if ( computer instanceof ConfigurableParallelComputer ) {
				try {
					( (ConfigurableParallelComputer) computer ).close();
				} catch ( ExecutionException e ) {
					throw new TestSetFailedException( e );
				}
			}
		}
	}

	private static Computer getComputer( JUnitCoreParameters parameters ) {
		if ( parameters.isNoThreading() ) {
			return new Computer();
		}
		boolean classes = parameters.isParallelClasses() || parameters.isParallelBoth();
		boolean methods = parameters.isParallelMethod() || parameters.isParallelBoth();
		return parameters.isUseUnlimitedThreads()
				? new ConfigurableParallelComputer( classes, methods )
				: new ConfigurableParallelComputer( classes, methods, parameters.getThreadCount(), parameters.isPerCoreThreadCount() );
	}

}
