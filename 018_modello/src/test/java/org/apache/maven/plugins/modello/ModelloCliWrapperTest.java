/*
 * Runs ModelloCliWrapper with the xpp3-writer generator on a test model, then checks that the
 * writer class source appears in a temporary folder.
 */
package org.apache.maven.plugins.modello;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelloCliWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatesJavaSourcesFromTheModel() throws Exception {
        ModelloCliWrapper wrapper = new ModelloCliWrapper();
        // The model path is relative to the working directory, so the test has to run from the
        // module folder.
        wrapper.setModel(new File("src/test/resources/item.mdo").getAbsolutePath());
        wrapper.setType("xpp3-writer");
        wrapper.setTargetDirectory(folder.getRoot().getAbsolutePath());
        wrapper.setVersion("1.0.0");
        wrapper.setPackageWithVersion("false");
        wrapper.generate();

        // The expected path has no version segment, matching packageWithVersion set to false.
        File writer = new File(folder.getRoot(), "org/example/item/io/xpp3/ItemXpp3Writer.java");
        String source = new String(Files.readAllBytes(writer.toPath()), "UTF-8");
        assertTrue(source, source.contains("public class ItemXpp3Writer"));
    }
}
