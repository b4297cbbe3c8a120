package com.soltator.maven.surefire.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.maven.surefire.booter.BaseProviderFactory;
import org.apache.maven.surefire.report.ReporterConfiguration;
import org.apache.maven.surefire.suite.RunResult;
import org.junit.Test;

public class CloudsoftCoreProviderTest {

	@Retention( RetentionPolicy.RUNTIME )
	public @interface Slow {
	}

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
		ClassLoader loader = getClass().getClassLoader();
		BaseProviderFactory booterParameters = new BaseProviderFactory();
		booterParameters.setClassLoaders( loader, loader );
		booterParameters.setReporterConfiguration( new ReporterConfiguration( new ArrayList<String>(), new File( "target" ), Boolean.TRUE ) );
		Properties properties = new Properties();
		properties.setProperty( "skipAnnotations", Slow.class.getName() );
		booterParameters.setProviderProperties( properties );

		RunResult result = new CloudsoftCoreProvider( booterParameters ).invoke( Fixture.class );

		assertEquals( 3, result.getCompletedCount() );
		assertEquals( 1, result.getFailures() );
		assertEquals( 0, result.getErrors() );
		assertEquals( 1, result.getSkipped() );
	}

}
