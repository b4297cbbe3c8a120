/*
 * Provides a Component whose getId call always returns the constant "default".
 */
package org.apache.maven.component.impl;

import org.apache.maven.component.api.Component;

public class DefaultComponent implements Component {
    public String getId() {
        return "default";
    }
}
