package net.dratenix.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of one instance, read from "<instance>.properties": a file of that name in the
 * working directory if there is one, else the one shipped in the jar. A Java system property of
 * the same name overrides a setting.
 */
public class AppConfiguration {

	private final Properties properties = new Properties();

	public AppConfiguration(String instanceName) {
		String fileName = instanceName + ".properties";
		File file = new File(fileName);
		try (InputStream in = file.isFile() ? new FileInputStream(file) : AppConfiguration.class.getResourceAsStream("/" + fileName)) {
			if (null == in) {
				throw new IllegalStateException("No settings file " + fileName);
			}
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Could not read settings " + fileName, e);
		}
	}

	public String getAsString(String key) {
		return System.getProperty(key, properties.getProperty(key));
	}

	public int getAsInt(String key) {
		return Integer.parseInt(getAsString(key).trim());
	}
}
