/*
 * Reads text or bytes from the classpath or the file system. Templates are read from disk under
 * the configured "templateDir", with one subdirectory per host name or domain.
 */
package net.dratenix.nojs.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.stream.Collectors;

import net.dratenix.nojs.AppContext;

public class Resources {

  private Resources() { }

  /**
   * A missing resource gives "" rather than an error. Lines are joined with the platform
   * separator, so "a\nb\n" becomes "a", the separator, then "b", and the trailing newline is lost.
   */
  public static String from(Class clz, String path) {
    InputStream resourceAsStream = clz.getResourceAsStream(path);
    if (null != resourceAsStream) {
      try (BufferedReader buffer = new BufferedReader(new InputStreamReader(resourceAsStream))) {
        return buffer.lines().collect(Collectors.joining(System.getProperty("line.separator")));
      } catch (IOException e) {
        throw new IllegalStateException("Could not read resource:" + path);
      }
    }
    return "";
  }

  /**
   * True only when templateDir/domain exists and is a directory; clz is not consulted.
   */
  public static boolean isDomainConfigDirPresent(Class clz, String domain) {
    File file = new File(AppContext.getAppConfiguration().getAsString("templateDir") + "/" + domain);
    if (file.isDirectory()) {
      return true;
    }
    return false;
  }

  public static String fromDisk(String path) {
    try {
      // Files.readString decodes the file as UTF-8. An IOException becomes an
      // IllegalStateException that carries the path.
      return Files.readString(new File(path).toPath());
    } catch (IOException e) {
      throw new IllegalStateException("Could not read from path:" + path);
    }
  }

  public static byte[] bytesFromDisk(String path) {
    try {
      return Files.readAllBytes(new File(path).toPath());
    } catch (IOException e) {
      throw new IllegalStateException("Could not read from path:" + path);
    }
  }

  @SuppressWarnings("rawtypes")
  public static String template(Class clz, String hostname, String templateName) {
    // The host name is joined into the path as given, and every call prints the resolved path to
    // standard output.
    String path = AppContext.getAppConfiguration().getAsString("templateDir") + "/" + hostname + "/" + templateName;
    System.out.println("Reading template from: [" + path + "]");
    return fromDisk(path);
  }
}
