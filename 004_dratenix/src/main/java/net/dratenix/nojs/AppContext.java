package net.dratenix.nojs;

import net.dratenix.configure.AppConfiguration;
import net.dratenix.nojs.db.BackendPersistenceManager;

/** The settings and the database of the running instance, made on first use. */
public class AppContext {

	private static String instanceName = "nojs-default";
	private static AppConfiguration appConfiguration;
	private static BackendPersistenceManager persistenceManager;

	private AppContext() { }

	// Chooses the settings file; called by the start before anything reads a setting
	public static synchronized void useInstance(String name) {
		instanceName = name;
	}

	public static synchronized AppConfiguration getAppConfiguration() {
		if (null == appConfiguration) {
			appConfiguration = new AppConfiguration(instanceName);
		}
		return appConfiguration;
	}

	public static synchronized BackendPersistenceManager persistenceManager() {
		if (null == persistenceManager) {
			persistenceManager = new BackendPersistenceManager(getAppConfiguration());
		}
		return persistenceManager;
	}
}
