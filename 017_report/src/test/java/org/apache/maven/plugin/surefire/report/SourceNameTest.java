/*
 * Checks that SourceName.of uses the qualified source name only when it extends the plain source
 * name. Without a plain name, it returns null.
 */
package org.apache.maven.plugin.surefire.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.apache.maven.surefire.api.report.ReportEntry;
import org.junit.Test;

public class SourceNameTest {
    private static ReportEntry entry(String sourceName, String qualifiedName) {
        // A dynamic proxy answers just the two name getters, so no ReportEntry implementation is
        // needed; every other method returns null.
        return (ReportEntry) Proxy.newProxyInstance(ReportEntry.class.getClassLoader(),
            new Class<?>[] {ReportEntry.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getSourceName": return sourceName;
                    case "getSourceQualifiedName": return qualifiedName;
                    default: return null;
                }
            });
    }

    @Test
    public void qualifiedNameIsUsedOnlyWhenItExtendsThePlainName() {
        assertEquals("a.OuterTest$Inner", SourceName.of(entry("a.OuterTest", "a.OuterTest$Inner")));
        // A qualified name in another class falls back to the plain name, as does a null one.
        assertEquals("a.OuterTest", SourceName.of(entry("a.OuterTest", "b.Other")));
        assertEquals("a.OuterTest", SourceName.of(entry("a.OuterTest", null)));
        // A null plain name gives null, even when a qualified name is present.
        assertNull(SourceName.of(entry(null, "a.OuterTest")));
    }
}
