package org.apache.maven.surefire.jython;

import java.io.File;
import java.util.ArrayList;

import org.apache.maven.surefire.booter.ForkConfiguration;
import org.apache.maven.surefire.booter.SurefireBooter;
import org.apache.maven.surefire.report.DetailedConsoleReporter;

/**
 * Does the Surefire booter's part for the README's example: runs the Python tests under a
 * directory (the first argument, "examples" if none) through JythonDirectoryTestSuite, with a
 * plain-text console report. Everything on this JVM's class path, Jython included, and the
 * directory itself go on the test class path.
 */
public class ExampleBooter {

    public static void main( String[] args )
            throws Exception {
        String dir = args.length > 0 ? args[ 0 ] : "examples";
        SurefireBooter booter = new SurefireBooter();
        ForkConfiguration inProcess = new ForkConfiguration();
        inProcess.setForkMode( ForkConfiguration.FORK_NEVER );
        booter.setForkConfiguration( inProcess );
        String[] classPath = System.getProperty( "java.class.path" ).split( File.pathSeparator );
        for ( int i = 0; i < classPath.length; i++ ) {
            booter.addClassPathUrl( classPath[ i ] );
            booter.addSurefireClassPathUrl( classPath[ i ] );
        }
        booter.addClassPathUrl( new File( dir ).getAbsolutePath() );
        booter.addReport( DetailedConsoleReporter.class.getName(), new Object[]{ Boolean.TRUE } );
        ArrayList includes = new ArrayList();
        includes.add( "**/test_*.py" );
        booter.addTestSuite( JythonDirectoryTestSuite.class.getName(), new Object[]{ dir, includes, new ArrayList() } );
        booter.run();
    }
}
