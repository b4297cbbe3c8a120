package net.dratenix.nojs.config;

import net.dratenix.configure.AppConfiguration;

/** The ports of the API and websocket servers, read from the instance settings. */
public class Setup {
	public final int apiPort;
	public final int websocketPort;

	public Setup(AppConfiguration configuration) {
		this.apiPort = configuration.getAsInt("apiPort");
		this.websocketPort = configuration.getAsInt("websocketPort");
	}
}
