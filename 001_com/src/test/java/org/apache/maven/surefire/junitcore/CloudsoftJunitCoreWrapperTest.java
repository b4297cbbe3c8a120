/*
 * Runs the wrapper with one recording listener and checks the exact event order. The cases cover a
 * class named in skipClasses, a class whose only test carries the skipped annotation, and a
 * parallel run over all three classes.
 */
package org.apache.maven.surefire.junitcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.maven.surefire.util.TestsToRun;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import com.soltator.maven.surefire.junit.CloudsoftCoreProviderTest.Slow;

public class CloudsoftJunitCoreWrapperTest {

	public static class Runs {
		@Test
		public void runs() {
		}
	}

	public static class OnlySlow {
		@Test
		@Slow
		public void slow() {
			fail( "a skipped test ran" );
		}
	}

	public static class Skipped {
		@Test
		public void skipped() {
			fail( "a skipped class ran" );
		}
	}

	/**
	 * Synchronized because a parallel run may call the listener from several threads.
	 */
	private final List<String> events = Collections.synchronizedList( new ArrayList<String>() );

	private final RunListener recorder = new RunListener() {
		@Override
		public void testRunStarted( Description description ) {
			events.add( "run started" );
		}

		@Override
		public void testStarted( Description description ) {
			events.add( "started " + description.getMethodName() );
		}

		@Override
		public void testIgnored( Description description ) {
			events.add( "ignored " + description.getMethodName() );
		}

		@Override
		public void testRunFinished( Result result ) {
			events.add( "run finished" );
		}
	};

	/**
	 * Every run skips Slow-annotated tests and the class Skipped; only the parallel mode varies.
	 */
	private void execute( String parallel, Class<?>... classes ) throws Exception {
		Properties properties = new Properties();
		properties.setProperty( "parallel", parallel );
		properties.setProperty( "skipAnnotations", Slow.class.getName() );
		properties.setProperty( "skipClasses", Skipped.class.getName() );
		CloudsoftJunitCoreWrapper.execute( new TestsToRun( Arrays.asList( classes ) ),
				new CloudsoftJunitCoreParameters( properties ), Collections.singletonList( recorder ) );
	}

	@Test
	public void skippedClassIsNotRun() throws Exception {
		execute( "none", Skipped.class, Runs.class );

		// Skipped is dropped before the request is built, so it brings neither a start nor a
		// failure.
		assertEquals( Arrays.asList( "run started", "started runs", "run finished" ), events );
	}

	@Test
	public void ignoredTestsAreReportedOnceTheRunStartedEvenWhenNoTestRemains() throws Exception {
		execute( "none", OnlySlow.class );

		// The filter runs inside the run, so the ignored report falls between run started and run
		// finished even though no test remains.
		assertEquals( Arrays.asList( "run started", "ignored slow", "run finished" ), events );
	}

	@Test
	public void parallelRunRunsAndFiltersEveryClass() throws Exception {
		// With "both", the filter is still applied to the whole runner before any test starts, so
		// the ignored report comes before started runs.
		execute( "both", OnlySlow.class, Runs.class, Skipped.class );

		assertEquals( Arrays.asList( "run started", "ignored slow", "started runs", "run finished" ), events );
	}

}
