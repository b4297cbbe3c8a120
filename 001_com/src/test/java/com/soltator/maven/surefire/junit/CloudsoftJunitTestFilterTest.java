/*
 * Checks the filter's two cases against an annotation named in its set. A method carrying it is
 * rejected and reported ignored to every listener, even when an earlier listener throws; a class
 * carrying it is rejected with no report.
 */
package com.soltator.maven.surefire.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import com.soltator.maven.surefire.junit.CloudsoftCoreProviderTest.Slow;

public class CloudsoftJunitTestFilterTest {

	/**
	 * The class itself is annotated, yet its unannotated method runs is accepted, because method
	 * descriptions carry only that method's annotations.
	 */
	@Slow
	public static class SlowFixture {
		@Test
		public void runs() {
		}

		@Test
		@Slow
		public void slow() {
		}
	}

	private final List<Description> ignored = new ArrayList<Description>();

	private final RunListener recorder = new RunListener() {
		@Override
		public void testIgnored( Description description ) {
			ignored.add( description );
		}
	};

	/**
	 * The throwing listener comes first, so the recorder getting the ignored report proves the
	 * filter keeps going past it.
	 */
	private final CloudsoftJunitTestFilter filter = new CloudsoftJunitTestFilter( Arrays.asList( new RunListener() {
		@Override
		public void testIgnored( Description description ) {
			throw new IllegalStateException( "a broken listener" );
		}
	}, recorder ), Collections.singleton( Slow.class.getName() ) );

	@Test
	public void annotatedMethodIsReportedIgnoredEvenPastAListenerThatThrows() throws Exception {
		Description slow = Description.createTestDescription( SlowFixture.class, "slow",
				SlowFixture.class.getMethod( "slow" ).getAnnotations() );
		Description runs = Description.createTestDescription( SlowFixture.class, "runs",
				SlowFixture.class.getMethod( "runs" ).getAnnotations() );

		assertFalse( filter.shouldRun( slow ) );
		assertTrue( filter.shouldRun( runs ) );
		assertEquals( Collections.singletonList( slow ), ignored );
	}

	@Test
	public void annotatedClassIsLeftOutWithoutReport() {
		// createSuiteDescription takes the class's annotations, so the class matches but stays out
		// of the ignored list.
		assertFalse( filter.shouldRun( Description.createSuiteDescription( SlowFixture.class ) ) );
		assertTrue( ignored.isEmpty() );
	}

}
