/*
 * Starts the bot. The constructor sets up the logger, creates the database tables, configures a
 * JDA builder (status, activity, member intent), registers each event listener, builds the
 * connection and then starts a console thread that stops the bot on "exit". INSTANCE lets other
 * code reach the running bot and its command manager. main only catches login and argument errors
 * from this setup and prints their stack trace.
 */
package me.jalnotro.voicebot.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.security.auth.login.LoginException;

import me.jalnotro.voicebot.CommandManager;
import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.api.CreateDescription;
import me.jalnotro.voicebot.listener.AvatarUpdate;
import me.jalnotro.voicebot.listener.CaptchaPrivateMessageEvent;
import me.jalnotro.voicebot.listener.CommandListener;
import me.jalnotro.voicebot.listener.GuildMemberJoin;
import me.jalnotro.voicebot.listener.MessageDelete;
import me.jalnotro.voicebot.listener.MessageEvent;
import me.jalnotro.voicebot.listener.NameUpdate;
import me.jalnotro.voicebot.listener.VoiceListener;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.OnlineStatus;
import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.entities.TextChannel;
import net.dv8tion.jda.api.requests.GatewayIntent;

public class BotMain {

    public static BotMain INSTANCE;
    public JDA jda;
    public JDABuilder jdaBuilder;
    private CommandManager cmdMan;

    public static void main(String[] args) {

        try {
            new BotMain();
        } catch (LoginException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public BotMain() throws LoginException, IllegalArgumentException {
        LoggerInit.initLogger();

        // INSTANCE is set before the listeners and the command manager are created, so code they
        // run can already use it.
        INSTANCE = this;

        MySQL.createTable();

        jdaBuilder = this.jdaBuilder;
        this.jdaBuilder = JDABuilder.createDefault("YOUR_BOT_TOKEN");

        //Status
        jdaBuilder.setStatus(OnlineStatus.ONLINE);
        jdaBuilder.setActivity(Activity.watching("nach uwu's"));
        // The member gateway intent is enabled in addition to the defaults from createDefault.
        jdaBuilder.enableIntents(GatewayIntent.GUILD_MEMBERS);

        cmdMan = new CommandManager();

        //Listeners
        System.out.println("1");
        jdaBuilder.addEventListeners(new CommandListener());
        System.out.println("1");
        // VoiceListener's constructor resets its static channel map at this point.
        jdaBuilder.addEventListeners(new VoiceListener());
        System.out.println("1");
        jdaBuilder.addEventListeners(new MessageDelete());
        System.out.println("1");
        jdaBuilder.addEventListeners(new MessageEvent());
        System.out.println("1");
        jdaBuilder.addEventListeners(new AvatarUpdate());
        System.out.println("1");
        jdaBuilder.addEventListeners(new CaptchaPrivateMessageEvent());
        System.out.println("1");
        jdaBuilder.addEventListeners(new GuildMemberJoin());
        System.out.println("1");
        jdaBuilder.addEventListeners(new NameUpdate());


        // A login failure here reaches main as a LoginException.
        jda = this.jdaBuilder.build();

        // Despite its name, shutdown only starts the console watcher; it runs after build, so jda
        // is already set when "exit" is read.
        this.shutdown();
    }

    public void shutdown() {
        Thread stop = new Thread(() -> {
            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            try {
                // A null line (end of input) ends the loop and the thread without stopping the
                // bot.
                while ((line = reader.readLine()) != null) {
                    // The match ignores case, so "EXIT" works too; any other line prints the usage
                    // hint.
                    if (line.equalsIgnoreCase("exit")) {
                        if (jda != null) {
                            jdaBuilder.setStatus(OnlineStatus.OFFLINE);
                            jda.shutdown();
                        }
                        reader.close();
                        return;
                    }
                    System.out.println("Use 'exit' to shutdown the bot");
                }
            } catch (IOException e) {
                // A read error ends the watcher silently and leaves the bot running.
                return;
            }
        });

        stop.start();
    }

    public CommandManager getCmdMan() {
        return cmdMan;
    }

    /**
     * Static helper that posts a fixed red error embed to the given channel.
     */
    public static void sendErrorMessage(TextChannel channel) {
        CreateDescription.createDescriptionMessage("Es ist ein Fehler aufgetreten! Kontaktieren Sie bitte den Support.", "#FF0000", channel);
    }
}
