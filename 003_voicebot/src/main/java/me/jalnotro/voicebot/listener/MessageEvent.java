/*
 * Records each guild message in createvoice_messages and adds its author to createvoice_users the
 * first time one is seen. On an edit, it rewrites the stored text and posts a before/after embed
 * to the guild's log channel. The two handlers share the stored text with apostrophes swapped for
 * a marker, and an edit is only logged if the received handler stored that message first. Edits by
 * bots, edits in guilds with no log channel row, and edits in channels listed as ignored for the
 * guild change nothing in the database and post nothing.
 */
package me.jalnotro.voicebot.listener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.api.CreateDescription;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.entities.TextChannel;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.message.guild.GuildMessageReceivedEvent;
import net.dv8tion.jda.api.events.message.guild.GuildMessageUpdateEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class MessageEvent extends ListenerAdapter {
	@Override
	public void onGuildMessageReceived(GuildMessageReceivedEvent e) {
		// Apostrophes are stored as "/*/"; the edit and delete logs turn them back
		String messageContent = e.getMessage().getContentDisplay().replace("'", "/*/");
		Long guild_id = e.getGuild().getIdLong();
		Long message_id = e.getMessageIdLong();
		String author = e.getMessage().getAuthor().getName();
		User user = e.getMessage().getAuthor();
		Date date = new Date();

		// lastUpdateDate starts as a single space and is only overwritten when an edit is handled;
		// both dates are stored as Date.toString() text, not in the dd/MM/yyyy format used in edit
		// embeds.
		MySQL.updateQuery("INSERT INTO createvoice_messages(guild_id, message_id, user_id, message, user, date, lastUpdateDate) " +
				"VALUES(?, ?, ?, ?, ?, ?, ' ')", guild_id, message_id, Long.valueOf(user.getId()), messageContent, author, date.toString());
		ResultSet getUser = MySQL.queryMySQL("SELECT user_id FROM createvoice_users WHERE user_id = '" + user.getId() + "'");
		try {

			// A user row is inserted only when no row has this id, so later messages from the same
			// user add nothing here; name and discriminator changes are handled by NameUpdate.
			if (!getUser.next()) {
				MySQL.updateQuery(
						"INSERT INTO createvoice_users(user_id, user_name, user_discriminator, avatarURL) VALUES(?, ?, ?, ?)",
						user.getId(), user.getName(), user.getDiscriminator(), user.getAvatarUrl());
			}
		} catch (SQLException ex) {
			// By the time a failure can occur here, the message row has already been inserted.
			LoggerInit.logger.warning(ex.toString());
		}
	}

	@Override
	public void onGuildMessageUpdate(GuildMessageUpdateEvent e) {
		String newMessageContent = e.getMessage().getContentDisplay().replace("'", "/*/");
		Long message_id = e.getMessageIdLong();
		String author = e.getMessage().getAuthor().getName();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date date = new Date();

		// The log channel lookup runs before the bot check, so it also runs for bot edits.
		ResultSet getLogChannel = MySQL.queryMySQL("SELECT channel_id FROM createvoice_logchannel WHERE guild_id = '" + Long.valueOf(e.getGuild().getId()) + "'");

		if (!(e.getAuthor().isBot())) {
			try {

				if (getLogChannel.next()) {

					ResultSet getIgnoredChannels = MySQL.queryMySQL("SELECT ignored_channel_id FROM createvoice_setup WHERE guild_id = '" + Long.valueOf(e.getGuild().getId()) + "'");

						List<Long> ignoredChannelIds = new ArrayList<>();

						// A guild can have several ignored channels, one per createvoice_setup
						// row; all of them are gathered before checking.
						while (getIgnoredChannels.next()) {
							ignoredChannelIds.add(getIgnoredChannels.getLong("ignored_channel_id"));
						}

						if (!(ignoredChannelIds.contains(e.getChannel().getIdLong()))) {

							ResultSet oldMessageContent = MySQL.queryMySQL("SELECT message FROM createvoice_messages WHERE message_id = '" + message_id + "'");

							// If the edited message has no stored row, the edit is neither logged
							// nor written to the database.
							if (oldMessageContent.next()) {
								String message = oldMessageContent.getString("message");
								TextChannel logchannel = e.getJDA().getTextChannelById(getLogChannel.getLong("channel_id"));

								MySQL.updateQuery("UPDATE createvoice_messages SET message = ?, lastUpdateDate = ? WHERE message_id = ?", newMessageContent, date.toString(), message_id);
								// Both texts get the marker turned back into apostrophes for
								// display, and the footer joins the edit time with a jump link
								// built from the guild, channel and message ids.
								CreateDescription.createDescriptionTitleAuthorMessageFooter("Before: **" + message.replace("/*/", "'") + "**\n\n After: **" + newMessageContent.replace("/*/", "'") + "**", "#00FFFF", logchannel, e.getAuthor().getAvatarUrl(), "Message Edited", author, simpleDateFormat.format(date) + " \nhttps://discord.com/channels/" + e.getGuild().getId() + "/" + e.getChannel().getId() + "/" + e.getMessageId());
							}
						}

				}


			} catch (SQLException e1) {
				LoggerInit.logger.warning(e1.toString());
			}
		}
	}
}
