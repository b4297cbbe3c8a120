/*
 * Runs an embedded Tomcat on the configured web port whose root context sends every path to a
 * RESTEasy dispatcher serving ApplicationWeb, with security-header and request-log filters and a
 * renamed, HttpOnly session cookie. run creates the engine, connector and context, and setupRest
 * fills the context. run then starts Tomcat and blocks in await until the server stops. Unlike the
 * API and websocket runnables, it reads its port straight from the application configuration
 * rather than from a Setup.
 */
package net.dratenix.nojs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import net.dratenix.configure.AppConfiguration;
import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.application.ApplicationWeb;
import net.dratenix.nojs.server.filters.Filters;
import net.dratenix.nojs.server.filters.RequestLogFilter;
import net.dratenix.nojs.server.filters.SecurityHeadersFilter;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.jboss.resteasy.plugins.server.servlet.ResteasyBootstrap;

public class ServerWebRunnable implements Runnable {

	private static final String RESTEASY_SERVLET_NAME = "resteasy-servlet";
	private static final String REST_CONTEXT_PATH = "";

	/**
	 * Read from AppContext when the runnable is constructed, on the thread calling
	 * ServerRunner.start, not when run begins on the new thread.
	 */
	private final AppConfiguration setup ;
	
	public ServerWebRunnable(){
		this.setup = AppContext.getAppConfiguration();
	}

	@Override
	public void run() {
		Tomcat tomcatWeb = new Tomcat();

		String appBase = ".";
		// The "webPort" key is read twice, once for Tomcat and once for the added connector, so
		// both use the same port.
		tomcatWeb.setPort(setup.getAsInt("webPort"));
		tomcatWeb.getEngine().setName("web");
		Connector connector = new Connector();
		connector.setPort(setup.getAsInt("webPort"));
		tomcatWeb.getService().addConnector(connector);
		tomcatWeb.getHost().setAppBase(appBase);

		Context restContext = tomcatWeb.addContext(REST_CONTEXT_PATH, appBase);
		setupRest(tomcatWeb, restContext);
		try {
			tomcatWeb.start();
			tomcatWeb.getServer().await();
		} catch (Exception e) {
			// A start or await failure ends this thread as an unchecked IllegalStateException with
			// the original message.
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static String setupWebapp(String target) {
		try {
			File thisJar = new File(ServerWebRunnable.class.getProtectionDomain().getCodeSource().getLocation().toURI()
					.getPath());
			File targetFolder = new File(target + File.separator + "WEB-INF" + File.separator + "lib");
			targetFolder.mkdirs();
			copyFileUsingChannel(thisJar, new File(targetFolder.getPath() + File.separator + "app.jar"));
			return target;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static void copyFileUsingChannel(File source, File dest) throws IOException {
		try (FileInputStream inputStream = new FileInputStream(source);
				FileOutputStream outputStream = new FileOutputStream(dest);
				FileChannel sourceChannel = inputStream.getChannel();
				FileChannel destChannel = outputStream.getChannel();) {
			destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
		}
	}

	private static void setupRest(Tomcat tomcat, Context context) {
		context.addApplicationListener(ResteasyBootstrap.class.getName());
		Filters.add(context, SecurityHeadersFilter.class);
		Filters.add(context, RequestLogFilter.class);
		lockupCookies(context);
		Tomcat.addServlet(context, RESTEASY_SERVLET_NAME, new HttpServletDispatcher());
		context.addParameter("jakarta.ws.rs.core.Application", ApplicationWeb.class.getName());
		context.addParameter("resteasy.disable.html.sanitizer", "true");
		context.addServletMappingDecoded("/*", RESTEASY_SERVLET_NAME);
	}

	// Renames the session cookie and makes it HttpOnly
	private static void lockupCookies(Context context) {
		context.setSessionCookieName("session-cookie");
		context.setUseHttpOnly(true);
	}


}
