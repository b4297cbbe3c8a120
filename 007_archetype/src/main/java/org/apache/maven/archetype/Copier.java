/*
 * Declares one operation taking source and target files, possibly throwing IOException.
 */
package org.apache.maven.archetype;

import java.io.File;
import java.io.IOException;

public interface Copier {

    void copy( File source, File target ) throws IOException;
}
