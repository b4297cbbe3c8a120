package org.apache.maven.surefire.extensions;

import org.apache.maven.surefire.api.suite.RunResult;

/**
 * Executes an action when test taken in forked jvm process exceeded timeout.
 *
 */
public interface ForkedProcessTimeoutExtension {

    /**
     * Action to execute when test execution exceeds timeout.
     *
     * @param context the arguments to pass in extension
     * @throws Exception implementation throws exception
     */
    void onTimeoutDetected(ForkedProcessTimeoutContext context) throws Exception;

    /**
     * Action to execute when test JVM completes the execution usually or with error.
     *
     * @param context arguments to pass in extension
     * @param result tests results after this fork
     * @throws Exception implementation throws exception
     */
    void onForkExited(ForkedProcessTimeoutContext context, RunResult result) throws Exception;
}
