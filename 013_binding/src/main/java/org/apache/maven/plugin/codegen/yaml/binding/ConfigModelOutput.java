/*
 * Mutable Lombok bean holding two File fields and a map of named values.
 */
package org.apache.maven.plugin.codegen.yaml.binding;

import java.io.File;
import java.util.Map;

import lombok.Data;

@Data
public class ConfigModelOutput {
    private File tmpl;
    private File dst;
    private Map<String, Object> tmplVars;
}
