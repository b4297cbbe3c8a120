/*
 * Splits a test entry name that ends in one or more bracketed numbers, such as "test[1][2]", into
 * its method part and its index suffix. That split is used to shorten a display name to the part
 * that tells invocations apart, and to get the method name for grouping. It also sums the elapsed
 * times of several entries and formats the total by building a successful WrappedReportEntry
 * through reflection. If that fails, it formats the total as seconds with three decimals.
 */
package org.apache.maven.plugin.surefire.report;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.surefire.api.report.ReportEntry;

/**
 * Detects and adapts parameterized invocation names of the form {@code method[index]}.
 */
final class ParameterizedInvocations
{
    /**
     * The lazy first group takes the shortest prefix, so group two holds every trailing index:
     * "test[1][2]" gives "test" and "[1][2]".
     */
    private static final Pattern INVOCATION = Pattern.compile( "^(.+?)((?:\\[\\d+\\])+)$" );

    /**
     * Applied to the captured suffix, this finds only the final index, for example "[2]" out of
     * "[1][2]".
     */
    private static final Pattern LAST_INDEX = Pattern.compile( "\\[\\d+\\]$" );

    private final String method;

    private final String indexes;

    private ParameterizedInvocations( String method, String indexes )
    {
        this.method = method;
        this.indexes = indexes;
    }

    static String methodOf( WrappedReportEntry entry )
    {
        ParameterizedInvocations invocation = parse( entry );
        return invocation == null ? null : invocation.method;
    }

    static String labelOf( WrappedReportEntry entry, String reportName )
    {
        ParameterizedInvocations invocation = parse( entry );
        if ( invocation == null || reportName == null )
        {
            return reportName;
        }

        // For method "test" and report name "test [1] a=5", the label becomes "[1] a=5". A report
        // name equal to the method leaves nothing after trimming and falls through to the index
        // search.
        if ( reportName.startsWith( invocation.method ) )
        {
            String rest = reportName.substring( invocation.method.length() ).trim();
            if ( !rest.isEmpty() )
            {
                return rest;
            }
        }

        Matcher lastIndex = LAST_INDEX.matcher( invocation.indexes );
        if ( lastIndex.find() )
        {
            int at = reportName.indexOf( lastIndex.group() );
            // A hit at position 0 is not used, so a name that starts with the index, or lacks it,
            // is returned whole.
            if ( at > 0 )
            {
                return reportName.substring( at );
            }
        }

        return reportName;
    }

    static String elapsedTimeAsString( List<WrappedReportEntry> entries )
    {
        int total = 0;
        for ( WrappedReportEntry entry : entries )
        {
            Integer elapsed = entry.getElapsed();
            // A missing elapsed time counts as zero.
            total += elapsed == null ? 0 : elapsed;
        }
        try
        {
            // An empty list makes get(0) throw, which the RuntimeException catch turns into "0.000
            // s".
            return newEntryElapsing( entries.get( 0 ), total ).elapsedTimeAsString();
        }
        catch ( ReflectiveOperationException | RuntimeException e )
        {
            // For a total of 1234 ms this gives "1.234 s". Locale.ROOT keeps the decimal point
            // fixed whatever the default locale is.
            return String.format( Locale.ROOT, "%.3f s", total / 1000d );
        }
    }

    // Builds a successful entry with the given elapsed time through whichever constructor signature is present.
    private static WrappedReportEntry newEntryElapsing( WrappedReportEntry model, int elapsed )
            throws ReflectiveOperationException
    {
        for ( Constructor<?> constructor : WrappedReportEntry.class.getConstructors() )
        {
            Class<?>[] types = constructor.getParameterTypes();
            // Two constructor shapes are accepted, with or without a long in third place. The long
            // is passed as 0 and both stream arguments as null.
            if ( types.length < 5 || types[0] != ReportEntry.class || types[1] != ReportEntryType.class )
            {
                continue;
            }

            boolean hasStartTime = types[2] == long.class;
            int firstStream = hasStartTime ? 4 : 3;
            if ( types.length != firstStream + 2 || types[firstStream] != Utf8RecodingDeferredFileOutputStream.class )
            {
                continue;
            }

            Object[] args = hasStartTime
                    ? new Object[]{ model, ReportEntryType.SUCCESS, 0L, elapsed, null, null }
                    : new Object[]{ model, ReportEntryType.SUCCESS, elapsed, null, null };
            return (WrappedReportEntry) constructor.newInstance( args );
        }
        throw new NoSuchMethodException( "WrappedReportEntry constructor" );
    }

    /**
     * This returns null when the name is null or has no trailing bracketed digits.
     */
    private static ParameterizedInvocations parse( WrappedReportEntry entry )
    {
        String name = entry.getName();
        if ( name != null )
        {
            Matcher matcher = INVOCATION.matcher( name );
            if ( matcher.matches() )
            {
                return new ParameterizedInvocations( matcher.group( 1 ), matcher.group( 2 ) );
            }
        }
        return null;
    }
}
