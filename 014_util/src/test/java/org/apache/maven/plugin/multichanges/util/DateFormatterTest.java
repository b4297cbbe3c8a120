/*
 * Checks that DateFormatter turns a yyyy-MM-dd date into an RFC 822 style string and rejects date
 * text in any other shape.
 */
package org.apache.maven.plugin.multichanges.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class DateFormatterTest {
    @Test
    public void changesDateBecomesRfc822() throws Exception {
        // The expected offset is computed for that same midnight in the default time zone, so the
        // assertion holds in any zone; for example, a zone one hour ahead gives +0100.
        String zone = new SimpleDateFormat("Z", Locale.ENGLISH)
            .format(new SimpleDateFormat("yyyy-MM-dd").parse("2006-03-14"));
        assertEquals("Tue, 14 Mar 2006 00:00:00 " + zone, DateFormatter.convertDate("2006-03-14"));
        assertTrue(DateFormatter.isChangesDate("2006-03-14"));
    }

    @Test
    public void unparsableDateGivesEmptyString() {
        // A slashed, day-first date does not parse, and it yields an empty string rather than an
        // exception.
        assertEquals("", DateFormatter.convertDate("14/03/2006"));
        assertFalse(DateFormatter.isChangesDate("not a date"));
    }
}
