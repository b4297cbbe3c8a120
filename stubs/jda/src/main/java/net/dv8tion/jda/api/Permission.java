// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the permissions the bot sets on channels.
package net.dv8tion.jda.api;

public enum Permission {
    VIEW_CHANNEL, MANAGE_CHANNEL
}
