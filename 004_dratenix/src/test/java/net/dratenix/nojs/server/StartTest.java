/*
 * Starts the real ServerRunner on free ports and checks that the web server serves a page and the
 * API server refuses a request without a client name.
 */
package net.dratenix.nojs.server;

import static net.dratenix.nojs.TestServers.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import net.dratenix.nojs.TestServers;

import org.junit.Test;

public class StartTest {

	@Test
	public void startRunsTheWebAndApiServers() throws Exception {
		ServerRunner.main(new String[] { "initdb" });
		int web = TestServers.freePort();
		int api = TestServers.freePort();
		// The ports reach the runner as system properties, so they are set before it starts.
		System.setProperty("webPort", String.valueOf(web));
		System.setProperty("apiPort", String.valueOf(api));
		System.setProperty("websocketPort", String.valueOf(TestServers.freePort()));
		ServerRunner runner = new ServerRunner();
		assertTrue(get(TestServers.start(runner::start, web) + "/about").body().contains("<h1>About</h1>"));
		assertEquals(403, get(TestServers.await(api) + "/action/daily/2026-01-01").statusCode());
		// each server registers its own MBeans, none under another's name
		assertEquals(2, ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName("*:type=Server"), null).size());
		// Stops what start began.
		runner.stop();
	}
}
