/*
 * Checks that a DefaultComponent reports the id "default", and that two separate instances report
 * the same id.
 */
package org.apache.maven.component.impl;

import static org.junit.Assert.assertEquals;

import org.apache.maven.component.api.Component;
import org.junit.Test;

public class DefaultComponentTest {
    @Test
    public void everyInstanceHasTheDefaultId() {
        Component component = new DefaultComponent();
        assertEquals("default", component.getId());
        assertEquals(component.getId(), new DefaultComponent().getId());
    }
}
