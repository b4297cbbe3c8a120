/*
 * Declares a lookup from a class name to its Maven Artifact.
 */
package org.apache.maven.shared.dependency.analyzer.spring;

import org.apache.maven.artifact.Artifact;

public interface ArtifactForClassResolver
{
    Artifact findArtifactForClass( String className );
}
