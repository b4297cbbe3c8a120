/*
 * A Surefire provider that runs JUnit tests through CloudsoftJunitCoreWrapper, using settings from
 * the provider properties. Before anything reads those properties, they are merged with a
 * classpath properties resource when one is found. The constructor builds the parameters, class
 * filter and custom listeners once. invoke then picks the tests, puts a concurrent reporter
 * listener in front of the custom listeners and runs them. getSuites scans the classpath and
 * stores the result in testsToRun, which invoke reuses instead of scanning again.
 */
package com.soltator.maven.surefire.junit;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.maven.surefire.common.junit4.JUnit4RunListenerFactory;
import org.apache.maven.surefire.common.junit4.JUnit4TestChecker;
import org.apache.maven.surefire.junitcore.CloudsoftJunitCoreParameters;
import org.apache.maven.surefire.junitcore.CloudsoftJunitCoreWrapper;
import org.apache.maven.surefire.junitcore.ConcurrentReporterManager;
import org.apache.maven.surefire.junitcore.JUnitCoreRunListener;
import org.apache.maven.surefire.junitcore.TestSet;
import org.apache.maven.surefire.providerapi.AbstractProvider;
import org.apache.maven.surefire.providerapi.ProviderParameters;
import org.apache.maven.surefire.report.ConsoleReporter;
import org.apache.maven.surefire.report.ReporterException;
import org.apache.maven.surefire.report.ReporterFactory;
import org.apache.maven.surefire.suite.RunResult;
import org.apache.maven.surefire.testset.TestSetFailedException;
import org.apache.maven.surefire.util.ScannerFilter;
import org.apache.maven.surefire.util.TestsToRun;
import org.codehaus.plexus.util.PropertyUtils;
import org.junit.runner.notification.RunListener;

public class CloudsoftCoreProvider extends AbstractProvider {
	
	private final CloudsoftJunitCoreParameters jUnitCoreParameters;
	private final List<RunListener> customRunListeners;
	private final ScannerFilter scannerFilter;
	private final ProviderParameters providerParameters;
	/**
	 * Set by getSuites or by the first invoke; once set, later invoke calls keep it even when they
	 * pass a different fork test set.
	 */
	private TestsToRun testsToRun;
	
	public CloudsoftCoreProvider( ProviderParameters booterParameters ) {
        providerParameters = booterParameters;
        // The console reporters keep the System.out of the time their class is loaded; load it now,
        // before getReporterFactory() puts its output capture in place of System.out.
        new ConsoleReporter( booterParameters.getReporterConfiguration() );
        // putAll replaces existing keys, so entries from the resource override provider properties
        // of the same name. The merge must come before the parameters and the listener list are
        // built from those properties.
        Properties hackedProperties = PropertyUtils.loadProperties( getClass().getClassLoader().getResource( "config/surefire-junit4-config.properties" ) );
        if ( hackedProperties != null ) {
        	booterParameters.getProviderProperties().putAll( hackedProperties );
        }
        jUnitCoreParameters = new CloudsoftJunitCoreParameters( booterParameters.getProviderProperties() );
        scannerFilter = new JUnit4TestChecker( booterParameters.getTestClassLoader() );
        // Built from the "listener" property; invoke inserts the reporter listener at index 0 of
        // this list.
        customRunListeners = JUnit4RunListenerFactory.createCustomListeners( booterParameters.getProviderProperties().getProperty( "listener" ) );
    }

	@Override
    public RunResult invoke( Object forkTestSet )
        throws TestSetFailedException, ReporterException
    {
        // String.valueOf gives "null" for a null test set and the class's toString otherwise, so
        // "class a.b.FooTest" becomes "FooTest" after the last dot, and "null" stays whole.
        String clazz = String.valueOf( forkTestSet );
        String message = "Initializing " + clazz.substring( clazz.lastIndexOf( '.' ) + 1) + ". Config: " + jUnitCoreParameters.toString();
        ReporterFactory reporterFactory = providerParameters.getReporterFactory();
        reporterFactory.createConsoleReporter().writeMessage( message );
            
        if ( testsToRun == null ) {
	        // A null fork test set means every matching class on the classpath; otherwise the
	        // object must be a Class, or the cast throws.
	        testsToRun = forkTestSet == null 
	                   ? scanClassPath()
	                   : TestsToRun.fromClass( (Class<?>) forkTestSet );
        }
		
		// Set up listeners for MavenReporter and whatever others come in through customRunListeners
        Map<String, TestSet> testSetMap = new ConcurrentHashMap<String, TestSet>();
		// testSetMap is shared with the JUnit listener below. The parallel flags tell the reporter
		// manager whether classes, or both classes and methods, run at once.
		org.apache.maven.surefire.report.RunListener listener =
				ConcurrentReporterManager.createInstance( testSetMap,
						reporterFactory,
						providerParameters.getReporterConfiguration(),
						jUnitCoreParameters.isParallelClasses(),
						jUnitCoreParameters.isParallelBoth() );

        RunListener jUnit4RunListener = new JUnitCoreRunListener( listener, testSetMap );
		// Put ahead of the custom listeners in the list handed to the wrapper.
		customRunListeners.add( 0, jUnit4RunListener );
        
        CloudsoftJunitCoreWrapper.execute( testsToRun, jUnitCoreParameters, customRunListeners );

        // Closing the reporter factory yields the run totals returned to Surefire.
        return reporterFactory.close();
    }

    @SuppressWarnings( "unchecked" )
	@Override
    public Iterator getSuites()
    {
        // Kept in the field so a later invoke runs these classes rather than scanning again.
        testsToRun = scanClassPath();
        return testsToRun.iterator();
    }

    private TestsToRun scanClassPath() {
        // Test classes are loaded through the test class loader and kept only if the JUnit4
        // checker accepts them.
        return providerParameters.getDirectoryScanner().locateTestClasses( providerParameters.getTestClassLoader(), scannerFilter );
    }

}
