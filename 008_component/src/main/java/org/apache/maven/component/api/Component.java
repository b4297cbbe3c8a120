/*
 * Declares the contract for components that report a string identifier.
 */
package org.apache.maven.component.api;

public interface Component {
    public String getId();
}
