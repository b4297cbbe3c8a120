package org.apache.maven.surefire.extensions;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.apache.maven.plugin.surefire.log.api.ConsoleLogger;

/**
 * The context provided to the {@link ForkedProcessTimeoutExtension}
 */
public interface ForkedProcessTimeoutContext {

    /**
     * @return pid of forked jvm process.
     */
    long getPid();

    /**
     * @return the fork number.
     */
    int getForkNumber();

    /**
     * @return the path of java executable of forked process.
     */
    File getJavaExecutable();

    /**
     * @return the path of report directory.
     */
    File getReportsDirectory();

    /**
     * @return the forked timeout in seconds.
     */
    int getTimeoutSeconds();

    /**
     * the logger.
     *
     * @return the logger
     */
    ConsoleLogger getConsoleLogger();

    /**
     * Extra parameters; empty by default.
     *
     * @return the extension context
     */
    default Map<String, String> getExtensionContext() {
        // Implementations with no extra parameters need not override this. Collections.emptyMap()
        // is immutable and shared, so callers must not put entries into the returned map; adding
        // one throws UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
