package org.apache.maven.plugin.surefire.report;

import org.apache.maven.surefire.api.report.ReportEntry;

/**
 * Resolves source name from {@link ReportEntry}.
 * Unlike {@link ReportEntry#getSourceQualifiedName()} this class is backward compatible
 * with API versions that lack that method.
 * <p>Internally, it caches the negative result of checking for the method existence to avoid
 * doing it when reading each test report.</p>
 */
final class SourceName {
    private static volatile boolean qualifiedNameSupported = true;

    private SourceName() {
    }

    static String of(ReportEntry reportEntry) {
        String sourceName = reportEntry.getSourceName();
        String qualifiedName = getSourceQualifiedName(reportEntry);
        // The qualified name is used only when it extends the plain name; otherwise the plain
        // name, possibly null, is returned.
        if (qualifiedName != null && sourceName != null && qualifiedName.startsWith(sourceName)) {
            return qualifiedName;
        } else {
            return sourceName;
        }
    }

    private static String getSourceQualifiedName(ReportEntry reportEntry) {
        if (!qualifiedNameSupported) {
            return null;
        }
        try {
            // Older API implementations throw a linkage error here.
            return reportEntry.getSourceQualifiedName();
        } catch (NoSuchMethodError | AbstractMethodError e) {
            // Never reset, so concurrent callers may each fail once before seeing false.
            qualifiedNameSupported = false;
            return null;
        }
    }
}
