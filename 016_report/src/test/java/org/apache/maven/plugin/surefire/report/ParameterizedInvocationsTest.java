/*
 * Checks how ParameterizedInvocations splits a report name such as test[1] into a method name and
 * an invocation label. It also checks how the elapsed times of several invocations are summed into
 * one string. The entries differ only in name and elapsed time.
 */
package org.apache.maven.plugin.surefire.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.apache.maven.surefire.api.report.RunMode;
import org.apache.maven.surefire.api.report.SimpleReportEntry;
import org.junit.Test;

public class ParameterizedInvocationsTest
{
    private static WrappedReportEntry entry( String name, Integer elapsed )
    {
        SimpleReportEntry simple = new SimpleReportEntry( RunMode.NORMAL_RUN, 1L, "pkg.SomeTest", null, name, null );
        // elapsed is an Integer, so an entry can carry null for a missing time.
        return new WrappedReportEntry( simple, ReportEntryType.SUCCESS, 0L, elapsed, null, null );
    }

    @Test
    public void adaptsInvocationsAndSumsTheirElapsedTime()
    {
        // 12000 plus 340 gives 12340, which is expected below as "12.34 s".
        WrappedReportEntry first = entry( "test[1]", 12000 );
        WrappedReportEntry second = entry( "test[2]", 340 );

        assertEquals( "test", ParameterizedInvocations.methodOf( first ) );
        // The label starts at the first bracket of the shown name, so "test[1] a=2" gives "[1]
        // a=2".
        assertEquals( "[1] a=2", ParameterizedInvocations.labelOf( first, "test[1] a=2" ) );
        // "12.34 s" is the WrappedReportEntry's own format; the fallback would print "12.340 s".
        assertEquals( "12.34 s", ParameterizedInvocations.elapsedTimeAsString( Arrays.asList( first, second ) ) );
    }

    @Test
    public void labelsFallBackToTheReportName()
    {
        WrappedReportEntry plain = entry( "plain", 1 );
        assertNull( ParameterizedInvocations.methodOf( plain ) );
        // A name that starts with a bracket has no method part, so the result is null.
        assertNull( ParameterizedInvocations.methodOf( entry( "[1]", 1 ) ) );
        assertEquals( "plain shown", ParameterizedInvocations.labelOf( plain, "plain shown" ) );

        // With two bracket groups the method is the text before the first group, yet the label
        // starts at the last group: "shown [1][2] x" gives "[2] x".
        WrappedReportEntry nested = entry( "test[1][2]", 1 );
        assertEquals( "test", ParameterizedInvocations.methodOf( nested ) );
        // A null shown name gives a null label.
        assertNull( ParameterizedInvocations.labelOf( nested, null ) );
        assertEquals( "[2] x", ParameterizedInvocations.labelOf( nested, "shown [1][2] x" ) );
        // A shown name that has no brackets comes back unchanged.
        assertEquals( "test", ParameterizedInvocations.labelOf( nested, "test" ) );
    }

    @Test
    public void elapsedTimeCountsMissingAsZero()
    {
        // The null elapsed time counts as 0, so 0 + 700 prints as "0.700 s".
        assertEquals( "0.700 s", ParameterizedInvocations.elapsedTimeAsString(
            Arrays.asList( entry( "test[1]", null ), entry( "test[2]", 700 ) ) ) );
        // An empty list sums to zero and keeps the three-decimal format.
        assertEquals( "0.000 s", ParameterizedInvocations.elapsedTimeAsString( Collections.emptyList() ) );
    }
}
