/*
 * Checks private replies against the captcha codes stored for their author. A match, compared
 * case-insensitively after trimming, deletes that one code and confirms the verification.
 */
package me.jalnotro.voicebot.listener;

import java.sql.ResultSet;
import java.sql.SQLException;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.events.message.priv.PrivateMessageReceivedEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class CaptchaPrivateMessageEvent extends ListenerAdapter {
	@Override
	public void onPrivateMessageReceived(PrivateMessageReceivedEvent e) {
		String user_id = e.getAuthor().getId();
		String answer = e.getMessage().getContentDisplay().trim();
		ResultSet getCodes = MySQL.queryMySQL("SELECT code FROM createvoice_captcha WHERE user_id = ?", user_id);

		try {
			// No stored code means no reply at all, so ordinary private messages are ignored.
			if (getCodes.next()) {
				// The query is not limited to one guild, so every pending code of the user is
				// tried in turn.
				do {
					if (getCodes.getString("code").equalsIgnoreCase(answer)) {
						MySQL.updateQuery("DELETE FROM createvoice_captcha WHERE user_id = ? AND code = ?", user_id, getCodes.getString("code"));
						e.getChannel().sendMessage("Right code: you are verified.").queue();
						return;
					}
				} while (getCodes.next());

				// Reached only when no code matched; the row stays for another try.
				e.getChannel().sendMessage("Wrong code, please try again.").queue();
			}
		} catch (SQLException ex) {
			LoggerInit.logger.warning(ex.toString());
		}
	}
}
