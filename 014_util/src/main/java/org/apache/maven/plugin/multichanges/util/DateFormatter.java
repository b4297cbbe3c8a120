package org.apache.maven.plugin.multichanges.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to handle all date formatting
 *
 */
public class DateFormatter
{
    /** The &quot;changes.xml&quot; date format */
    private static final SimpleDateFormat changesSDF =
        new SimpleDateFormat( "yyyy-MM-dd" );

    /** The &quot;rss&quot; date format */
    private static final SimpleDateFormat rfc822DF =
        new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH );

    /** Logging system */
    private static Log log = LogFactory.getLog( DateFormatter.class );

    /**
     * Convert a changes date to RSS date format that is <tt>rfc822</tt>.
     *
     * @param date the date to convert
     * @return the converted date.
     */
    public static final String convertDate( final String date )
    {
        try
        {
            // The date is read as midnight in the default time zone and written with English day
            // and month names, e.g. "2006-03-14" becomes "Tue, 14 Mar 2006 00:00:00" plus that
            // zone's offset.
            return rfc822DF.format( changesSDF.parse( date ) );
        }
        catch ( final ParseException exc )
        {
            // The stack trace is logged only when debug is enabled; otherwise just the parse
            // message is logged.
            if ( log.isDebugEnabled() )
            {
                log.error( new StringBuffer().append( "Unable to convert the date [" )
                        .append( date )
                        .append( "]" )
                        .toString(), exc );
            }
            else
            {
                log.error( new StringBuffer().append( "Unable to convert the date [" )
                        .append( date )
                        .append( "] : " )
                        .append( exc.getMessage() )
                        .toString() );
            }

            // Callers get an empty string for an unparsable date instead of an exception.
            return "";
        }
    }

    /**
     * Check if the given date is parsable to a <tt>changes.xml</tt> date.
     *
     * @param date the date to test
     * @return true if the date is valid, false otherwise.
     */
    public static final boolean isChangesDate( final String date )
    {
        try
        {
            changesSDF.parse( date );
            return true;
        }
        catch ( final ParseException exc )
        {
            return false;
        }
    }
}
