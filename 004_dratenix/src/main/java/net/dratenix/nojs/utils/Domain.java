/*
 * of rejects unknown hosts with IllegalArgumentException, then loads optional per-site settings; a
 * missing site.properties gives empty settings rather than an error, while an unreadable one
 * raises IllegalStateException.
 */
package net.dratenix.nojs.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import net.dratenix.nojs.AppContext;

/** A site, named by the Host header of its requests: its folder templateDir/<host>/ and its site.properties. */
public class Domain {

  public final String id;
  public final Properties settings;

  private Domain(String id, Properties settings) {
    this.id = id;
    this.settings = settings;
  }

  public static Domain of(String hostname) {
    if (!Resources.isDomainConfigDirPresent(Domain.class, hostname)) {
      throw new IllegalArgumentException("No such site: " + hostname);
    }
    Properties settings = new Properties();
    File file = new File(AppContext.getAppConfiguration().getAsString("templateDir") + "/" + hostname + "/site.properties");
    if (file.isFile()) {
      try (Reader reader = new FileReader(file)) {
        settings.load(reader);
      } catch (IOException e) {
        throw new IllegalStateException("Could not read " + file, e);
      }
    }
    // id falls back to the hostname, so localhost:8080 with no id property gets id
    // "localhost:8080".
    return new Domain(settings.getProperty("id", hostname), settings);
  }
}
