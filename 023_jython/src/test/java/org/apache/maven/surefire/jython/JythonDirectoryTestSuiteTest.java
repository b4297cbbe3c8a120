/*
 * Runs JythonDirectoryTestSuite over the example Python tests and over the module's own Python
 * tests, checking the counts a ReporterManager gathers. Test sets are located with a class loader
 * that adds both Python directories, then executed with a console reporter writing to a discarded
 * buffer. Further cases cover a module that fails to import, a missing directory, and the trimming
 * of Java stack traces by JythonTracebackWriter.
 */
package org.apache.maven.surefire.jython;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.apache.maven.surefire.report.ConsoleReporter;
import org.apache.maven.surefire.report.ReporterManager;
import org.junit.Test;
import org.python.core.PyException;

public class JythonDirectoryTestSuiteTest {

    private static final String EXAMPLES = "examples";

    private static final String PYTHON_TESTS = "src/test/python";

    private static ClassLoader testClassLoader()
            throws Exception {
        // Both directories go on the URL path so modules from either one can be imported, while
        // the test class's own loader, as parent, supplies Jython.
        return new URLClassLoader( new URL[]{ new File( EXAMPLES ).toURI().toURL(), new File( PYTHON_TESTS ).toURI().toURL() }, JythonDirectoryTestSuiteTest.class.getClassLoader() );
    }

    private static JythonDirectoryTestSuite suite( String dir, String include ) {
        // The include pattern goes into a new ArrayList, and the excludes list is empty.
        return new JythonDirectoryTestSuite( dir, new ArrayList( Arrays.asList( include ) ), new ArrayList() );
    }

    // The manager adds up its first reporter's counts as each test set completes.
    private static ReporterManager execute( JythonDirectoryTestSuite suite )
            throws Exception {
        ClassLoader loader = testClassLoader();
        // Test sets are located first, with the same loader that execute then uses.
        suite.locateTestSets( loader );
        ConsoleReporter reporter = new ConsoleReporter( Boolean.TRUE );
        // Report text goes to a StringWriter that is never read, which keeps the console quiet.
        reporter.setWriter( new PrintWriter( new StringWriter() ) );
        ReporterManager reporterManager = new ReporterManager( new ArrayList( Arrays.asList( reporter ) ) );
        suite.execute( reporterManager, loader );
        return reporterManager;
    }

    @Test
    public void runsTheExampleTestsAndReportsEachResult()
            throws Exception {
        JythonDirectoryTestSuite suite = suite( EXAMPLES, "**/test_*.py" );
        ReporterManager reporterManager = execute( suite );
        // Three example tests give one failure and one error, so exactly one passes.
        assertEquals( 3, suite.getNumTests() );
        assertEquals( 3, reporterManager.getNbTests() );
        assertEquals( 1, reporterManager.getNumFailures() );
        assertEquals( 1, reporterManager.getNumErrors() );
    }

    @Test
    public void fixtureErrorIsAnErrorOfItsTestSetAndTheOtherModulesStillRun()
            throws Exception {
        // Five tests in all with one error; the fixture error counts against its own test set,
        // while the other modules still run.
        ReporterManager reporterManager = execute( suite( PYTHON_TESTS, "**/test_*.py" ) );
        assertEquals( 5, reporterManager.getNbTests() );
        assertEquals( 1, reporterManager.getNumErrors() );
    }

    @Test
    public void skippedAndExpectedFailureTestsAreReported()
            throws Exception {
        ReporterManager reporterManager = execute( suite( PYTHON_TESTS, "test_skips.py" ) );
        Properties results = new Properties();
        reporterManager.updateResultsProperties( results );
        assertEquals( 4, reporterManager.getNbTests() );
        // Four tests, none failing or erroring; the skipped count is read from the results
        // properties as the string "1", and the whole properties text is the failure message.
        assertEquals( 0, reporterManager.getNumFailures() + reporterManager.getNumErrors() );
        assertEquals( results.toString(), "1", results.getProperty( "skipped" ) );
    }

    @Test
    public void moduleThatFailsToImportBecomesABadModuleTestSet()
            throws Exception {
        JythonDirectoryTestSuite suite = suite( EXAMPLES, "test_broken.py" );
        // A module that fails to import still becomes one test set, keyed by its module name
        // without .py, and counts as one test.
        Map testSets = suite.locateTestSets( testClassLoader() );
        assertEquals( 1, testSets.size() );
        assertTrue( testSets.get( "test_broken" ) instanceof BadModuleTestSet );
        assertEquals( 1, suite.getNumTests() );
    }

    @Test
    public void missingDirectoryGivesNoTestSets()
            throws Exception {
        // A directory that does not exist yields an empty map rather than an exception.
        assertTrue( suite( "no/such/directory", "**/test_*.py" ).locateTestSets( testClassLoader() ).isEmpty() );
    }

    @Test
    public void javaTraceIsTrimmedAtTheTestsModule() {
        // The trace runs from a Java frame, through a Jython core frame, to the test module's
        // frame and on to unittest; the writer keeps the frames up to test_mod$py and drops the
        // org.python.core frame.
        Throwable t = new IllegalStateException( "boom" );
        t.setStackTrace( new StackTraceElement[]{
                new StackTraceElement( "java.util.ArrayList", "get", "ArrayList.java", 1 ),
                new StackTraceElement( "org.python.core.PyReflectedFunction", "__call__", "PyReflectedFunction.java", 2 ),
                new StackTraceElement( "test_mod$py", "test_x$1", "test_mod.py", 3 ),
                new StackTraceElement( "unittest.case$py", "run$2", "case.py", 4 ) } );
        String trace = new JythonTracebackWriter( "test_mod.ModTest", "test_x", t, PyException.class ).writeTrimmedTraceToString();
        assertTrue( trace, trace.startsWith( "java.lang.IllegalStateException: boom\n\tat java.util.ArrayList.get" ) );
        assertTrue( trace, trace.trim().endsWith( "at test_mod$py.test_x$1(test_mod.py:3)" ) );
        assertFalse( trace, trace.contains( "org.python.core" ) );
    }
}
