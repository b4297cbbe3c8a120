/*
 * Checks that TestExecution.toString shows only systemProperties, printing null until a Properties
 * object is assigned.
 */
package org.apache.maven.plugin.surefire;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class TestExecutionTest {
    @Test
    public void printsOnlyTheSystemProperties() {
        TestExecution execution = new TestExecution();
        // id and skip are set to show that neither appears in the text.
        execution.id = "it";
        execution.skip = true;
        assertEquals("systemProperties = null", execution.toString());
        execution.systemProperties = new Properties();
        execution.systemProperties.setProperty("key", "value");
        assertEquals("systemProperties = {key=value}", execution.toString());
    }
}
