package me.jalnotro.voicebot;

import me.jalnotro.voicebot.api.CreateDescription;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.TextChannel;

/**
 * The setup commands, written in a guild's text channel:
 * createvoice &lt;voice channel id&gt; makes that channel the guild's "create a channel" channel,
 * logchannel makes this channel the guild's log channel, ignore leaves this channel out of the edit log.
 */
public class CommandManager {

    /** Runs the command args[0] with its arguments; false if it is unknown or badly used. */
    public boolean perform(String[] args, TextChannel channel) {
        Guild guild = channel.getGuild();
        switch (args[0].toLowerCase()) {
            case "createvoice":
                if (args.length != 2 || !args[1].matches("\\d+") || guild.getVoiceChannelById(Long.parseLong(args[1])) == null) {
                    return false;
                }
                MySQL.updateQuery("REPLACE INTO createvoice_data(guild_id, channel_id) VALUES(?, ?)", guild.getIdLong(), Long.parseLong(args[1]));
                CreateDescription.createDescriptionMessage("The voice channel to create a channel is set.", "#00FF00", channel);
                return true;
            case "logchannel":
                MySQL.updateQuery("REPLACE INTO createvoice_logchannel(guild_id, channel_id) VALUES(?, ?)", guild.getIdLong(), channel.getIdLong());
                CreateDescription.createDescriptionMessage("This is now the log channel.", "#00FF00", channel);
                return true;
            case "ignore":
                MySQL.updateQuery("INSERT IGNORE INTO createvoice_setup(guild_id, ignored_channel_id) VALUES(?, ?)", guild.getIdLong(), channel.getIdLong());
                CreateDescription.createDescriptionMessage("Edits in this channel are no longer logged.", "#00FF00", channel);
                return true;
            default:
                return false;
        }
    }
}
