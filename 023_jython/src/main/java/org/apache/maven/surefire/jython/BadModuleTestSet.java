/*
 * Represents a Python module whose import failed as a test set, so the failure shows up in the
 * report under the module's name. Executing it reports a start and then an error whose trace is
 * built by JythonTracebackWriter from the stored exception and Python exception class. It has no
 * test class and reports zero tests of its own.
 */
package org.apache.maven.surefire.jython;

import org.apache.maven.surefire.report.ReportEntry;
import org.apache.maven.surefire.report.ReporterManager;
import org.apache.maven.surefire.testset.SurefireTestSet;
import org.apache.maven.surefire.testset.TestSetFailedException;

public class BadModuleTestSet
        implements SurefireTestSet {

    private String pyModule;
    private Throwable interpException;
    private Class pyEx;

    public BadModuleTestSet( String pyModule,
                             Throwable interpreterException,
                             Class pyEx ) {
        this.pyModule = pyModule;
        this.interpException = interpreterException;
        this.pyEx = pyEx;
    }

    public void execute( ReporterManager reportManager,
                         ClassLoader loader )
            throws TestSetFailedException {
        reportManager.testStarting( new ReportEntry( this, getName(), "Starting to report bad module" ) );
        reportManager.testError( new ReportEntry( this, getName(), new StringBuffer( "Unable to import " ).append( this.pyModule ).toString(), new JythonTracebackWriter( getName(), "import", interpException, pyEx ) ) );
    }

    public String getName() {
        return pyModule;
    }

    public Class getTestClass() {
        // Callers must not ask for a test class here; this always throws.
        throw new UnsupportedOperationException( "There is no test class for a BadModuleTestSet" );
    }

    public int getTestCount()
            throws TestSetFailedException {
        return 0;
    }

}
