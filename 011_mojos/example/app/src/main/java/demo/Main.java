/*
 * Prints a capitalized startup line, then blocks forever by joining its own thread.
 */
package demo;

import org.apache.commons.lang3.StringUtils;

public class Main
{
    public static void main( String[] args )
        throws InterruptedException
    {
        System.out.println( StringUtils.capitalize( "demo-service is up" ) );
        Thread.currentThread().join();
    }
}
