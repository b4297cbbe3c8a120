/*
 * Pairs a property name with its values, both kept as package-visible strings.
 */
package org.apache.maven.plugin.surefire;

public class TestExecutionsPropertyValues{
String propertyName;
String propertyValues;
}
