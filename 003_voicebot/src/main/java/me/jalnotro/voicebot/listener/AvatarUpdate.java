/*
 * Keeps the stored avatar URL current when a user changes it. If the user has no row yet, a full
 * row with current name, discriminator and avatar is inserted instead.
 */
package me.jalnotro.voicebot.listener;

import java.sql.ResultSet;
import java.sql.SQLException;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.user.update.UserUpdateAvatarEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class AvatarUpdate extends ListenerAdapter {
	@Override
	public void onUserUpdateAvatar(UserUpdateAvatarEvent e) {
		User user = e.getUser();
		ResultSet getAvatar = MySQL.queryMySQL("SELECT avatarURL FROM createvoice_users WHERE user_id = ?", user.getId());

		try {
			// One row at most, as user_id is the primary key; that decides update or insert.
			if (getAvatar.next()) {
				MySQL.updateQuery("UPDATE createvoice_users SET avatarURL = ? WHERE user_id = ?", user.getAvatarUrl(), user.getId());
			} else {
				MySQL.updateQuery("INSERT INTO createvoice_users(user_id, user_name, user_discriminator, avatarURL) VALUES(?, ?, ?, ?)",
						user.getId(), user.getName(), user.getDiscriminator(), user.getAvatarUrl());
			}
		} catch (SQLException ex) {
			// A failed read is logged and the event is dropped.
			LoggerInit.logger.warning(ex.toString());
		}
	}
}
