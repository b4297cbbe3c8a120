/*
 * Entry point that selects an instance's settings, then creates the database schema, runs the
 * daily maintenance task once, or starts three embedded servers on their own threads. Starting
 * shares one Setup between the API and websocket runnables, pauses a minute, then schedules
 * DailyTask on a Timer. A shutdown hook calls stop, which interrupts the three threads.
 */
package net.dratenix.nojs.server;

import java.util.Timer;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.config.Setup;
import net.dratenix.nojs.db.DatabaseInitializer;
import net.dratenix.nojs.server.task.DailyTask;

public class ServerRunner {


    /**
     * The product is 86,400,000 ms; it is computed in int but stays well under that type's
     * maximum.
     */
    public static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 *1000;
    public static final long DEFERRED_FIFTEEN_MINUTES = 15 *60*1000 ;

    private Thread webThread;
    private Thread apiThread;
    private static String instanceName = "nojs-default";
    private static String command = "nojs-default";
    private Thread websocketThread;

    // Usage: [start (or nothing)|initdb|maintenance] [instance name, the settings file without ".properties"]
    public static void main(String[] args) {
        command = args.length > 0 ? args[0] : command;
        instanceName = args.length > 1 ? args[1] : instanceName;
        // Runs before any branch below reads AppContext.getAppConfiguration.
        AppContext.useInstance(instanceName);
        ServerRunner server = new ServerRunner();
        switch (command) {
            case "initdb" -> runDbInitialization(server);
            case "maintenance" -> runMaintenance();
            // Any other first argument starts the servers, including no argument at all, because
            // command then keeps "nojs-default".
            default -> {
                Runtime.getRuntime().addShutdownHook(new Thread(() -> stopServer(server)));
                startServer(server);
            }
        }
    }

    public final void initializeDatabase() {

        DatabaseInitializer databaseInitializer = new DatabaseInitializer(AppContext.getAppConfiguration());

        databaseInitializer.initializeSchema();
    }

    private static void runDbInitialization(ServerRunner server) {
        server.initializeDatabase();
    }

    private static void runMaintenance(){
        DailyTask task = new DailyTask();
        task.perform();
    }

    private static void stopServer(ServerRunner server) {
        server.stop();
    }

    private static void startServer(ServerRunner server) {
        try {
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {

        webThread = new Thread(new ServerWebRunnable());

        webThread.start();
        Setup setup = new Setup(AppContext.getAppConfiguration());
        apiThread = new Thread(new ServerApiRunnable(setup));
        apiThread.start();
        websocketThread = new Thread(new ServerWebsocketRunnable(setup));
        websocketThread.start();

        try {
            System.out.println("Pause before starting heavy background jobs");
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // If the pause is interrupted, the RuntimeException skips this call and startServer prints
        // it, so no maintenance is scheduled.
        startMaintenanceTask();

    }

    private void startMaintenanceTask() {
        Timer t = new Timer();
        DailyTask task = new DailyTask();

        // The first run comes 15 minutes (900,000 ms) after scheduling, about 16 minutes after
        // start, and then every 24 hours.
        t.scheduleAtFixedRate(task, DEFERRED_FIFTEEN_MINUTES, ONE_DAY_IN_MILLIS);
    }

    public void stop() {
        webThread.interrupt();
        apiThread.interrupt();
        websocketThread.interrupt();
    }
}
