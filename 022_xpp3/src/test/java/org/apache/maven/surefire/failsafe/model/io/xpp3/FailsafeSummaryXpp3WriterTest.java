/*
 * Checks the exact XML that FailsafeSummaryXpp3Writer produces for a FailsafeSummary, written both
 * to a Writer and to a byte stream. The result goes into an attribute, exception texts go into
 * elements, and markup characters are escaped.
 */
package org.apache.maven.surefire.failsafe.model.io.xpp3;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.apache.maven.surefire.failsafe.model.FailsafeSummary;
import org.junit.Test;

public class FailsafeSummaryXpp3WriterTest
{
    @Test
    public void writesSummaryToWriter()
        throws Exception
    {
        FailsafeSummary summary = new FailsafeSummary();
        // A non-zero result appears as the result attribute on the root element.
        summary.setResult( 255 );
        summary.setException( "boom" );
        // The "<" in the second text has to come out escaped as &lt;.
        summary.setExceptions( Arrays.asList( "first", "a < b" ) );

        StringWriter out = new StringWriter();
        new FailsafeSummaryXpp3Writer().write( out, summary );

        assertEquals( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<failsafe-summary result=\"255\">\n"
            + "  <exception>boom</exception>\n"
            + "  <exceptions>\n"
            + "    <exception>first</exception>\n"
            + "    <exception>a &lt; b</exception>\n"
            + "  </exceptions>\n"
            + "</failsafe-summary>\n", out.toString() );
    }

    @Test
    public void writesBareSummaryForZeroResultAndNoExceptions()
        throws Exception
    {
        FailsafeSummary summary = new FailsafeSummary();
        // A zero result with an empty list gives a self-closing root element with no attribute,
        // and no exceptions element is written.
        summary.setExceptions( Collections.<String>emptyList() );

        StringWriter out = new StringWriter();
        new FailsafeSummaryXpp3Writer().write( out, summary );

        assertEquals( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<failsafe-summary />\n", out.toString() );
    }

    @Test
    public void writesStreamInTheModelEncoding()
        throws Exception
    {
        FailsafeSummary summary = new FailsafeSummary();
        // On a stream, the model encoding sets both the declaration and the bytes, so é is written
        // as one ISO-8859-1 byte and decoded back with the same charset.
        summary.setModelEncoding( "ISO-8859-1" );
        summary.setException( "caf\u00e9" );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new FailsafeSummaryXpp3Writer().write( out, summary );

        assertEquals( "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<failsafe-summary>\n"
            + "  <exception>caf\u00e9</exception>\n"
            + "</failsafe-summary>\n", new String( out.toByteArray(), StandardCharsets.ISO_8859_1 ) );
    }
}
