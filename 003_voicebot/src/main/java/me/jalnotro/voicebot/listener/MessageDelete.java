/*
 * Logs a deleted guild message to the guild's log channel, using the text and author stored when
 * it was sent.
 */
package me.jalnotro.voicebot.listener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.api.CreateDescription;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.entities.TextChannel;
import net.dv8tion.jda.api.events.message.guild.GuildMessageDeleteEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class MessageDelete extends ListenerAdapter {
	@Override
	public void onGuildMessageDelete(GuildMessageDeleteEvent e) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Long guild_id = e.getGuild().getIdLong();

		// All three lookups run before the check.
		ResultSet getLogChannel = MySQL.queryMySQL("SELECT channel_id FROM createvoice_logchannel WHERE guild_id = ?", guild_id);
		ResultSet getIgnoredChannel = MySQL.queryMySQL("SELECT ignored_channel_id FROM createvoice_setup WHERE guild_id = ? AND ignored_channel_id = ?",
				guild_id, e.getChannel().getIdLong());
		// The LEFT JOIN keeps the message even without a user row, leaving the avatar null.
		ResultSet oldMessage = MySQL.queryMySQL("SELECT m.message, m.user, u.avatarURL FROM createvoice_messages m "
				+ "LEFT JOIN createvoice_users u ON u.user_id = m.user_id WHERE m.message_id = ?", e.getMessageIdLong());

		try {
			// Logged only when the guild has a log channel, the channel is not ignored and the
			// message was stored. A missing log channel row stops the check before the later
			// results are read.
			if (getLogChannel.next() && !getIgnoredChannel.next() && oldMessage.next()) {
				TextChannel logchannel = e.getJDA().getTextChannelById(getLogChannel.getLong("channel_id"));

				CreateDescription.createDescriptionTitleAuthorMessageFooter("Message: **" + oldMessage.getString("message").replace("/*/", "'") + "**",
						"#FF0000", logchannel, oldMessage.getString("avatarURL"), "Message Deleted", oldMessage.getString("user"),
						simpleDateFormat.format(new Date()) + " \n#" + e.getChannel().getName());
			}
		} catch (SQLException ex) {
			LoggerInit.logger.warning(ex.toString());
		}
	}
}
