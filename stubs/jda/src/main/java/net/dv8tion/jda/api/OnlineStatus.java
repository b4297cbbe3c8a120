// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the bot's online status.
package net.dv8tion.jda.api;

public enum OnlineStatus {
    ONLINE, OFFLINE
}
