/*
 * Holds the shared "VoiceBot" logger, null until initLogger runs.
 */
package me.jalnotro.voicebot;

import java.util.logging.Logger;

public class LoggerInit {

    public static Logger logger;

    public static void initLogger() {
        logger = Logger.getLogger("VoiceBot");
    }
}
