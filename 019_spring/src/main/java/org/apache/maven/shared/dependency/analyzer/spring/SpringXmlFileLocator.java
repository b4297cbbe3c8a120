/*
 * Declares how to collect a Maven project's Spring XML files; collection may throw IOException.
 */
package org.apache.maven.shared.dependency.analyzer.spring;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.maven.project.MavenProject;

public interface SpringXmlFileLocator {

	Set<File> locateSpringXmls(MavenProject project) throws IOException;
	
}
