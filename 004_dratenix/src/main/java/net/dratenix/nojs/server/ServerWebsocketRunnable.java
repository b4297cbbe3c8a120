/*
 * Runs an embedded Tomcat on the websocket port that deploys a webapp directory instead of a
 * programmatic context. setupWebapp builds that directory on disk by copying the running code's
 * jar into its WEB-INF/lib. run then passes the directory's absolute path to addWebapp, starts
 * Tomcat and blocks in await.
 */
package net.dratenix.nojs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import net.dratenix.nojs.config.Setup;

import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;

public class ServerWebsocketRunnable implements Runnable {
    private static final String WEBSOCKET_CONTEXT_PATH = "";

    private final Setup setup;

    public ServerWebsocketRunnable(Setup setup) {
        this.setup = setup;
    }

    @Override
    public void run() {
        Tomcat tomcatWS = new Tomcat();

        tomcatWS.setPort(setup.websocketPort);
        tomcatWS.getEngine().setName("websocket");

        Connector connector = new Connector();
        connector.setPort(setup.websocketPort);
        tomcatWS.getService().addConnector(connector);

        // The path is relative to the working directory; the directory is reused and app.jar is
        // overwritten on every run.
        String webappDirLocation = setupWebapp("tmpwebsocket");
        String appBase = new File(webappDirLocation).getAbsolutePath();
        tomcatWS.addWebapp(WEBSOCKET_CONTEXT_PATH, appBase);
        try {

            tomcatWS.start();
            tomcatWS.getServer().await();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static String setupWebapp(String target) {
        try {
            // If the code source is a directory rather than a jar, opening it for copying fails
            // and this method throws IllegalStateException.
            File thisJar = new File(ServerWebRunnable.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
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
            // Copies the whole source starting at position 0; the try then closes both channels
            // and both streams in reverse order.
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
        }
    }

}
