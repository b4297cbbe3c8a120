/*
 * Runs an embedded Tomcat on the configured API port whose root context hands every path to a
 * RESTEasy dispatcher serving ApplicationApi. run builds the engine, connector and context, and
 * setupRest wires the RESTEasy bootstrap, filters and servlet into that context. run then starts
 * Tomcat and blocks in await, so each instance occupies the thread that runs it.
 */
package net.dratenix.nojs.server;

import net.dratenix.nojs.application.ApplicationApi;
import net.dratenix.nojs.config.Setup;
import net.dratenix.nojs.server.filters.ApiAuthFilter;
import net.dratenix.nojs.server.filters.CorsFilter;
import net.dratenix.nojs.server.filters.Filters;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.jboss.resteasy.plugins.server.servlet.ResteasyBootstrap;

public class ServerApiRunnable implements Runnable {
    public static final String RESTEASY_SERVLET_NAME = "resteasy-servlet";
    private static final String REST_CONTEXT_PATH = "";

    private final Setup setup;

    public ServerApiRunnable(Setup setup) {
        this.setup = setup;
    }

    @Override
    public void run() {
        Tomcat tomcatApi = new Tomcat();

        String appBase = ".";
        tomcatApi.setPort(setup.apiPort);
        tomcatApi.getEngine().setName("api");
        Connector connector = new Connector();
        connector.setPort(setup.apiPort);
        tomcatApi.getService().addConnector(connector);
        tomcatApi.getHost().setAppBase(appBase);

        Context context = tomcatApi.addContext(REST_CONTEXT_PATH, appBase);
        setupRest(tomcatApi, context);

        try {
            tomcatApi.start();
            tomcatApi.getServer().await();
        } catch (Exception e) {
            // Any start or await failure is rethrown as an unchecked IllegalStateException with
            // the original message, which ends this thread.
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static void setupRest(Tomcat tomcat, Context context) {
        context.addApplicationListener(ResteasyBootstrap.class.getName());
        Filters.add(context, ApiAuthFilter.class);
        Filters.add(context, CorsFilter.class);
        Tomcat.addServlet(context, RESTEASY_SERVLET_NAME, new HttpServletDispatcher());
        context.addParameter("jakarta.ws.rs.core.Application", ApplicationApi.class.getName());
        context.addServletMappingDecoded("/*", RESTEASY_SERVLET_NAME);
    }
}
