/*
 * Callback receiving a bean definition's class name; it may throw any Exception.
 */
package org.apache.maven.shared.dependency.analyzer.spring;

public interface SpringFileBeanVisitor {

	void visitBeanDefinition(String className) throws Exception;
	
}
