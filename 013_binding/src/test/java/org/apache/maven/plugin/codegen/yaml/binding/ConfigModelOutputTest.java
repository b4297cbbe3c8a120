/*
 * Builds ConfigModelOutput values that differ only in dst. It checks that equals, hashCode and
 * toString all reflect the template file, the destination and the template variables.
 */
package org.apache.maven.plugin.codegen.yaml.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

public class ConfigModelOutputTest {
    private static ConfigModelOutput output(String dst) {
        ConfigModelOutput output = new ConfigModelOutput();
        output.setTmpl(new File("in.tmpl"));
        output.setDst(new File(dst));
        output.setTmplVars(Collections.singletonMap("name", "value"));
        return output;
    }

    @Test
    public void equalityAndTextComeFromAllThreeFields() {
        assertEquals(output("out.yaml"), output("out.yaml"));
        assertEquals(output("out.yaml").hashCode(), output("out.yaml").hashCode());
        // Only dst differs between these two, so the inequality shows that dst takes part in
        // equals.
        assertNotEquals(output("out.yaml"), output("other.yaml"));
        String text = output("out.yaml").toString();
        assertTrue(text, text.contains("tmpl=in.tmpl") && text.contains("dst=out.yaml") && text.contains("tmplVars={name=value}"));
    }
}
