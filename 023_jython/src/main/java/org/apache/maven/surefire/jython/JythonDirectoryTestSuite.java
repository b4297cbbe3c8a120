/*
 * Finds Python test modules under a directory and runs them as Surefire test sets through a Jython
 * interpreter reached only by reflection on classes from the test class loader. locateTestSets
 * must come first: it resolves Jython members, initializes the Python system state, registers the
 * loader's file URLs with Jython's package manager, creates one interpreter that runs
 * testLocator.py, then imports each matching module and stores the sets loadTestSets returns.
 * Modules that raise become BadModuleTestSet entries. The execute methods run stored sets, each
 * between set-started and set-completed reports.
 */
package org.apache.maven.surefire.jython;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.maven.surefire.report.ReportEntry;
import org.apache.maven.surefire.report.ReporterException;
import org.apache.maven.surefire.report.ReporterManager;
import org.apache.maven.surefire.suite.SurefireTestSuite;
import org.apache.maven.surefire.testset.SurefireTestSet;
import org.apache.maven.surefire.testset.TestSetFailedException;
import org.codehaus.plexus.util.DirectoryScanner;

public class JythonDirectoryTestSuite
        implements SurefireTestSuite {

    /**
     * Reflective handles to Jython, all null until prepareForReflection fills them during
     * locateTestSets.
     */
    private Class pySystemState;
    private Class pythonInterpreter;
    private Class sysPkgManager;
    private Class pyException;
    private Method pySystemStateInitialize;
    private Method execInInterpreter;
    private Method getFromInterpreter;
    private Method setInInterpreter;
    private Method addJar;
    private Method addDirectory;
    private Field pySystemPackageManager;
    private Constructor pythonInterpreterConstructor;
    /**
     * Patterns relative to the test directory for DirectoryScanner; each element must be a String
     * for the array conversion.
     */
    private List includes;
    private List excludes;

    /**
     * Resolves each Jython class and member this suite calls, by name through the given loader;
     * any missing one becomes a TestSetFailedException keeping the cause, before any module is
     * imported.
     */
    private void prepareForReflection( ClassLoader testClassLoader )
            throws TestSetFailedException {
        try {
            pySystemState = testClassLoader.loadClass( "org.python.core.PySystemState" );
            pythonInterpreter = testClassLoader.loadClass( "org.python.util.PythonInterpreter" );
            sysPkgManager = testClassLoader.loadClass( "org.python.core.packagecache.SysPackageManager" );
            pyException = testClassLoader.loadClass( "org.python.core.PyException" );
        } catch ( ClassNotFoundException e ) {
            throw new TestSetFailedException( "Unable to find a Jython class.  The test classpath is incorrectly configured", e );
        }
        try {
            pythonInterpreterConstructor = pythonInterpreter.getConstructor();
            execInInterpreter = pythonInterpreter.getMethod( "exec", new Class[]{ String.class } );
            getFromInterpreter = pythonInterpreter.getMethod( "get", new Class[]{ String.class, Class.class } );
            setInInterpreter = pythonInterpreter.getMethod( "set", new Class[]{ String.class, Object.class } );
            pySystemStateInitialize = pySystemState.getMethod( "initialize", new Class[]{ Properties.class, Properties.class, String[].class, ClassLoader.class } );
            addJar = sysPkgManager.getMethod( "addJar", new Class[]{ String.class, boolean.class } );
            addDirectory = sysPkgManager.getMethod( "addDirectory", new Class[]{ File.class } );
        } catch ( NoSuchMethodException ex ) {
            throw new TestSetFailedException( "Unable to find a method on a Jython class.", ex );
        }
        try {
            pySystemPackageManager = pySystemState.getField( "packageManager" );
        } catch ( NoSuchFieldException ex ) {
            throw new TestSetFailedException( "Unable to find a field on a Jython class.", ex );
        }
    }
    /**
     * Message texts for the set-started and set-completed report entries, looked up by key in
     * executeTestSet.
     */
    protected ResourceBundle bundle = ResourceBundle.getBundle( "org.apache.maven.surefire.surefire" );
    private String dir;
    /**
     * Sum of getTestCount over collected sets, plus one for each module that failed to load.
     */
    private int totalTestCount = 0;
    /**
     * Test sets keyed by name; a later set with the same name replaces the earlier one here while
     * its tests still add to totalTestCount.
     */
    private Map testSets = new HashMap();
    private Object interp;

    public JythonDirectoryTestSuite( String jythonTestDir,
                                     ArrayList includes,
                                     ArrayList excludes ) {
        this.dir = jythonTestDir;
        this.includes = includes;
        this.excludes = excludes;
        // Sets a JVM-wide property, relative to the working directory, before setupInterpreter
        // passes System.getProperties() to Jython, so modules under target/classes can be
        // imported.
        System.setProperty( "python.path", "target/classes" );
    }

    public void execute( String testSetName,
                         ReporterManager reportManager,
                         ClassLoader testClassLoader )
            throws ReporterException, TestSetFailedException {
        executeTestSet( (SurefireTestSet) testSets.get( testSetName ), reportManager, testClassLoader );
    }

    public Map locateTestSets( ClassLoader testClassLoader )
            throws TestSetFailedException {
        setupInterpreter( testClassLoader );
        // A missing test directory is not an error: no modules are scanned and the map is returned
        // without new entries.
        if ( new File( this.dir ).exists() ) {
            DirectoryScanner scanner = new DirectoryScanner();
            scanner.setBasedir( this.dir );
            scanner.setIncludes( (String[]) includes.toArray( new String[ 0 ] ) );
            scanner.setExcludes( (String[]) excludes.toArray( new String[ 0 ] ) );
            scanner.scan();
            String[] testFiles = scanner.getIncludedFiles();
            for ( int i = 0; i < testFiles.length; i++ ) {
                // Turns a relative path into a dotted module name, e.g. pkg/test_foo.py becomes
                // pkg.test_foo.py and then pkg.test_foo; the cut assumes a three-character
                // extension like .py.
                String pyModule = testFiles[ i ].replace( File.separatorChar, '.' );
                // strip the ".py" extension
                pyModule = pyModule.substring( 0, pyModule.length() - 3 );
                addTestSets( pyModule );
            }
        }
        return this.testSets;
    }

    private void setupInterpreter( ClassLoader testClassLoader )
            throws TestSetFailedException {
        prepareForReflection( testClassLoader );
        try {
            // initialize is static, so the Class target is ignored; it gets the system properties,
            // an argv of one empty string, and the test loader.
            pySystemStateInitialize.invoke( pySystemState, new Object[]{ System.getProperties(), null, new String[]{ "" }, testClassLoader } );
            // The test loader must be a URLClassLoader; otherwise the ClassCastException is
            // wrapped by the catch below like any other failure.
            addURLsToManagedJythonPackages( ( (URLClassLoader) testClassLoader ).getURLs(), pySystemPackageManager.get( null ) );
            this.interp = pythonInterpreterConstructor.newInstance();
            // Exposes the Java class to Python under the name JythonTracebackWriter before the
            // locator script runs.
            setInInterpreter.invoke( this.interp, new Object[]{ "JythonTracebackWriter", JythonTracebackWriter.class } );
            execInInterpreter.invoke( this.interp, new Object[]{ readStringFromClassLoader( "testLocator.py" ) } );
        } catch ( Exception e ) {
            throw new TestSetFailedException( new StringBuffer( "Problem reflecting on " ).append( this.pySystemState ).toString(), e );
        }

    }

    private void addURLsToManagedJythonPackages( URL[] urls,
                                                 Object jyPkgManager )
            throws TestSetFailedException {
        for ( int i = 0; i < urls.length; i++ ) {
            // Only file URLs are registered; others are skipped. Paths ending in .jar go to
            // addJar, anything else is treated as a directory after converting '/' to the platform
            // separator.
            if ( urls[ i ].getProtocol().equals( "file" ) ) {
                String jarfilename = urls[ i ].getFile();
                try {
                    if ( jarfilename.endsWith( ".jar" ) ) {
                        addJar.invoke( jyPkgManager, new Object[]{ jarfilename, Boolean.TRUE } );
                    } else {
                        jarfilename = jarfilename.replace( '/', File.separatorChar );
                        addDirectory.invoke( jyPkgManager, new Object[]{ new File( jarfilename ) } );
                    }
                } catch ( Exception e ) {
                    throw new TestSetFailedException( e );
                }
            }
        }
    }

    /**
     * For pkg.test_foo the executed source is 'import pkg.test_foo as testmodule' and 'testSets =
     * loadTestSets(testmodule)' on two lines, run in the shared interpreter.
     */
    public void addTestSets( String pyModule )
            throws TestSetFailedException {
        try {
            execInInterpreter.invoke( this.interp, new Object[]{ new StringBuffer( "import " ).append( pyModule ).append( " as testmodule\n" ).append( "testSets = loadTestSets(testmodule)" ).toString() } );
        } catch ( IllegalArgumentException e ) {
            handleInterpreterException( e );
        } catch ( IllegalAccessException e ) {
            handleInterpreterException( e );
        } catch ( InvocationTargetException e ) {
            // The reflected exec threw, meaning the import or loadTestSets raised; the module is
            // recorded as one failing test under its module name and no sets are read from it.
            this.testSets.put( pyModule, new BadModuleTestSet( pyModule, e.getCause(), this.pyException ) );
            this.totalTestCount++;
            return;
        }
        SurefireTestSet[] testCases = null;
        try {
            testCases = (SurefireTestSet[]) getFromInterpreter.invoke( this.interp, new Object[]{ "testSets", SurefireTestSet[].class } );
        } catch ( Exception e ) {
            handleInterpreterException( e );
        }
        // handleInterpreterException always throws, so this loop runs only after get returned.
        for ( int i = 0; i < testCases.length; i++ ) {
            this.testSets.put( testCases[ i ].getName(), testCases[ i ] );
            this.totalTestCount += testCases[ i ].getTestCount();
        }
    }

    private static void handleInterpreterException( Exception e )
            throws TestSetFailedException {
        throw new TestSetFailedException( "Problem running reflected methods on the pythoninterpreter", e );
    }

    /**
     * Reads a classpath resource fully into a String in 255-char chunks, decoding with the
     * platform default charset; an IOException is rethrown unchecked.
     */
    private String readStringFromClassLoader( String loc ) {
        int numRead = 0;
        char[] cur = new char[ 255 ];
        StringBuffer buff = new StringBuffer();
        try ( Reader toExec = new InputStreamReader( getClass().getClassLoader().getResourceAsStream( loc ) ) ) {
            while ( ( numRead = toExec.read( cur ) ) != -1 )
                buff.append( cur, 0, numRead );
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }
        return buff.toString();
    }

    /**
     * Reports start, runs the set, then reports completion and resets the reporter. If execute
     * throws, the completion report and reset are skipped and the exception propagates.
     */
    private void executeTestSet( SurefireTestSet testSet,
                                 ReporterManager reporterManager,
                                 ClassLoader classLoader )
            throws ReporterException, TestSetFailedException {
        String rawString = bundle.getString( "testSetStarting" );
        ReportEntry report = new ReportEntry( this, testSet.getName(), rawString );
        reporterManager.testSetStarting( report );
        testSet.execute( reporterManager, classLoader );
        rawString = bundle.getString( "testSetCompletedNormally" );
        report = new ReportEntry( this, testSet.getName(), rawString );
        reporterManager.testSetCompleted( report );
        reporterManager.reset();
    }

    public int getNumTestSets() {
        return this.testSets.size();
    }

    public int getNumTests() {
        return this.totalTestCount;
    }

    public void execute( ReporterManager reporterManager,
                         ClassLoader classLoader )
            throws ReporterException, TestSetFailedException {

        // HashMap iteration order is unspecified, so sets run in no fixed order.
        for ( Iterator i = testSets.values().iterator(); i.hasNext(); ) {
            SurefireTestSet testSet = (SurefireTestSet) i.next();
            executeTestSet( testSet, reporterManager, classLoader );
        }
    }
}
