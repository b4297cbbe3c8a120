/*
 * Keeps createvoice_users in step with username and discriminator changes. Each handler checks
 * whether the user has a row, then updates only the changed column or inserts a full row with id,
 * name, discriminator and avatar. The insert matches the one MessageEvent uses, so either class
 * can be the first to record a user.
 */
package me.jalnotro.voicebot.listener;

import java.sql.ResultSet;
import java.sql.SQLException;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.user.update.UserUpdateDiscriminatorEvent;
import net.dv8tion.jda.api.events.user.update.UserUpdateNameEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class NameUpdate extends ListenerAdapter {
	@Override
	public void onUserUpdateName(UserUpdateNameEvent e) {
		User user = e.getUser();
		ResultSet getUsername = MySQL.queryMySQL("SELECT user_name FROM createvoice_users WHERE user_id = '" + user.getId() + "'");

		try {
			// Only the name column is updated, so a stored avatar or discriminator stays as it
			// was.
			if (getUsername.next()) {
				MySQL.updateQuery("UPDATE createvoice_users SET user_name = ? WHERE user_id = ?", user.getName(), user.getId());
			} else {
				// A user seen for the first time through a rename gets a complete row, just as on
				// their first message.
				MySQL.updateQuery("INSERT INTO createvoice_users(user_id, user_name, user_discriminator, avatarURL) VALUES(?, ?, ?, ?)",
						user.getId(), user.getName(), user.getDiscriminator(), user.getAvatarUrl());
			}
		} catch (SQLException ex) {
			LoggerInit.logger.warning(ex.toString());
		}
	}

	@Override
	public void onUserUpdateDiscriminator(UserUpdateDiscriminatorEvent e) {
		User user = e.getUser();
		ResultSet getDiscriminator = MySQL.queryMySQL("SELECT user_discriminator FROM createvoice_users WHERE user_id = '" + user.getId() + "'");

		try {
			if (getDiscriminator.next()) {
				// This update builds its values into the query text, while the name update passes
				// them as parameters.
				MySQL.updateQuery("UPDATE createvoice_users SET user_discriminator = '" + user.getDiscriminator() + "' WHERE user_id = '" + user.getId() + "'");
			} else {
				MySQL.updateQuery("INSERT INTO createvoice_users(user_id, user_name, user_discriminator, avatarURL) VALUES(?, ?, ?, ?)",
						user.getId(), user.getName(), user.getDiscriminator(), user.getAvatarUrl());
			}
		} catch (SQLException ex) {
			LoggerInit.logger.warning(ex.toString());
		}
	}
}
