/*
 * Runs the provider end to end on the nested Fixture and checks Surefire's counts as a "completed
 * failures errors skipped" string. One test calls it directly with no reports; the other builds a
 * fresh class loader so that the provider, Surefire's console reporter and this test are loaded
 * anew, then runs it with the console reporter while standard output is sent to a buffer.
 */
package com.soltator.maven.surefire.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.apache.maven.surefire.booter.BaseProviderFactory;
import org.apache.maven.surefire.junitcore.JUnitCoreRunListener;
import org.apache.maven.surefire.report.ConsoleReporter;
import org.apache.maven.surefire.report.ReporterConfiguration;
import org.apache.maven.surefire.suite.RunResult;
import org.junit.Test;

public class CloudsoftCoreProviderTest {

	/**
	 * Named by its class name in the skipAnnotations property, so any test carrying it is filtered
	 * out and reported skipped.
	 */
	@Retention( RetentionPolicy.RUNTIME )
	public @interface Slow {
	}

	/**
	 * Gives one test of each outcome, so the expected counts are 3 completed, 1 failure, 0 errors,
	 * 1 skipped.
	 */
	public static class Fixture {
		@Test
		public void passes() {
		}

		@Test
		public void fails() {
			fail( "on purpose" );
		}

		@Test
		@Slow
		public void slow() {
			fail( "a skipped test ran" );
		}
	}

	@Test
	public void runsATestClassAsSurefireHandsItOver() throws Exception {
		assertEquals( "3 1 0 1", run( new ArrayList<String>() ) );
	}

	// Surefire's console reporter writes to the System.out of the time its class is first loaded, so
	// this run loads surefire's classes, this provider and this test afresh.
	@Test
	public void aFailureIsCountedWhenTheConsoleReporterIsFirstLoadedByTheRun() throws Exception {
		// Child-first only for Surefire's and the provider's packages: those names are found in
		// the listed locations before the parent is asked, while JUnit and the JDK come from the
		// parent and stay shared.
		URLClassLoader fresh = new URLClassLoader( new URL[] { location( CloudsoftCoreProvider.class ), location( getClass() ),
				location( ConsoleReporter.class ), location( JUnitCoreRunListener.class ) }, getClass().getClassLoader() ) {
			@Override
			protected Class<?> loadClass( String name, boolean resolve ) throws ClassNotFoundException {
				if ( !name.startsWith( "org.apache.maven.surefire." ) && !name.startsWith( "com.soltator." ) ) {
					return super.loadClass( name, resolve );
				}
				// Checking findLoadedClass under the per-name lock stops a second definition of
				// the same class, which would raise a LinkageError.
				synchronized ( getClassLoadingLock( name ) ) {
					Class<?> loaded = findLoadedClass( name );
					return loaded != null ? loaded : findClass( name );
				}
			}
		};
		// The class seen through the fresh loader is not this file's RunWithConsoleReporter, so it
		// is reached through Callable, an interface both loaders share.
		Callable<?> run = (Callable<?>) fresh.loadClass( RunWithConsoleReporter.class.getName() ).getConstructor().newInstance();
		assertEquals( "3 1 0 1", run.call() );
	}

	public static class RunWithConsoleReporter implements Callable<String> {
		public String call() throws Exception {
			// The report of the fixture's failure goes to a buffer, not to this build's console.
			PrintStream out = System.out;
			System.setOut( new PrintStream( new ByteArrayOutputStream() ) );
			try {
				return run( Arrays.asList( ConsoleReporter.class.getName() ) );
			} finally {
				System.setOut( out );
			}
		}
	}

	/**
	 * The jar or directory the class was loaded from, fed to the fresh loader.
	 */
	private static URL location( Class<?> type ) {
		return type.getProtectionDomain().getCodeSource().getLocation();
	}

	// Runs Fixture as Surefire hands a test class over and gives the completed, failed, errored and
	// skipped counts.
	private static String run( List<String> reports ) throws Exception {
		ClassLoader loader = CloudsoftCoreProviderTest.class.getClassLoader();
		BaseProviderFactory booterParameters = new BaseProviderFactory();
		booterParameters.setClassLoaders( loader, loader );
		booterParameters.setReporterConfiguration( new ReporterConfiguration( reports, new File( "target" ), Boolean.TRUE ) );
		Properties properties = new Properties();
		// The property takes annotation class names; here only the nested Slow is given.
		properties.setProperty( "skipAnnotations", Slow.class.getName() );
		booterParameters.setProviderProperties( properties );

		RunResult result = new CloudsoftCoreProvider( booterParameters ).invoke( Fixture.class );

		return result.getCompletedCount() + " " + result.getFailures() + " " + result.getErrors() + " " + result.getSkipped();
	}

}
