/*
 * Checks that getExtensionContext, which the anonymous ForkedProcessTimeoutContext does not
 * override, returns an empty map that refuses changes.
 */
package org.apache.maven.surefire.extensions;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.apache.maven.plugin.surefire.log.api.ConsoleLogger;
import org.junit.Test;

public class ForkedProcessTimeoutContextTest {
    @Test(expected = UnsupportedOperationException.class)
    public void defaultExtensionContextIsEmptyAndReadOnly() {
        // Every other method returns a fixed value, so only the inherited default method is
        // exercised.
        ForkedProcessTimeoutContext context = new ForkedProcessTimeoutContext() {
            public long getPid() { return 1; }
            public int getForkNumber() { return 1; }
            public File getJavaExecutable() { return null; }
            public File getReportsDirectory() { return null; }
            public int getTimeoutSeconds() { return 1; }
            public ConsoleLogger getConsoleLogger() { return null; }
        };
        Map<String, String> extra = context.getExtensionContext();
        assertTrue(extra.isEmpty());
        // This put has to throw UnsupportedOperationException, which the expected attribute of
        // @Test counts as a pass.
        extra.put("key", "value");
    }
}
