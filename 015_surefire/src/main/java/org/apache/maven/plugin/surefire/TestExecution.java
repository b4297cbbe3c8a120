/*
 * Groups an execution's skip flag, id and system properties; toString prints only the properties.
 */
package org.apache.maven.plugin.surefire;

import java.util.Properties;

public class TestExecution {
boolean skip;
String id;
Properties systemProperties;
public String toString(){
	return "systemProperties = "+systemProperties;
    }
}
