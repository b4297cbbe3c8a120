/*
 * Formats failure traces for Jython test reports. Throwables of the Python exception class given
 * at construction are reported by toString alone; any other keeps the Java trace minus lines from
 * Jython core, reflection and unittest internals, cut off after the first kept line starting with
 * the test entry.
 */
package org.apache.maven.surefire.jython;

import org.apache.maven.surefire.report.PojoStackTraceWriter;
import org.codehaus.plexus.util.StringUtils;

public class JythonTracebackWriter
        extends PojoStackTraceWriter {

    private Throwable t;
    private Class pyexception;

    public JythonTracebackWriter( String testClass,
                                  String method,
                                  Throwable t,
                                  Class pyexClass ) {
        super( testClass, method, t );
        this.t = t;
        this.pyexception = pyexClass;
    }

    public String writeTrimmedTraceToString() {
        if ( pyexception.isAssignableFrom( t.getClass() ) ) {
            return t.toString();
        }
        String text = writeTraceToString();
        // testClass pkg.test_foo.FooTest gives "at pkg.test_foo"; the name must contain a dot or
        // substring throws.
        String testEntry = new StringBuffer( "at " ).append( testClass.substring( 0, testClass.lastIndexOf( "." ) ) ).toString();
        String[] lines = StringUtils.split( text, "\n" );
        StringBuffer trace = new StringBuffer();
        for ( int i = 0; i < lines.length; i++ ) {
            if ( !isPartOfInternalTrace( lines[ i ] ) ) {
                trace.append( lines[ i ] );
                trace.append( '\n' );
                if ( lines[ i ].trim().startsWith( testEntry ) ) {
                    break;
                }
            }
        }
        return trace.toString();
    }

    private static boolean isPartOfInternalTrace( String traceLine ) {        for ( int j = 0; j < IGNORE_LINES.length; j++ ) {
            if ( traceLine.contains( IGNORE_LINES[ j ] ) ) return true ;
        }
        return false;
    }

    /**
     * Matched as substrings anywhere in a trace line.
     */
    private static final String[] IGNORE_LINES = { "at org.python.core", "at sun.reflect", "at java.lang.reflect.Constructor", "at unittest$py" };
}
