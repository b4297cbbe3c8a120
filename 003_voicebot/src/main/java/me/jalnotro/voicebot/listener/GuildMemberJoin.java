/*
 * Gives each joining member a six-character code to answer by private message, which the captcha
 * listener checks.
 */
package me.jalnotro.voicebot.listener;

import java.security.SecureRandom;

import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.events.guild.member.GuildMemberJoinEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class GuildMemberJoin extends ListenerAdapter {

	/**
	 * Letters and digits without I, O, 0 and 1. Six draws from these 32 give 32^6, about 1.07
	 * billion codes.
	 */
	private static final String CODE_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private final SecureRandom random = new SecureRandom();

	@Override
	public void onGuildMemberJoin(GuildMemberJoinEvent e) {
		Member member = e.getMember();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(CODE_CHARACTERS.charAt(random.nextInt(CODE_CHARACTERS.length())));
		}

		// The table is keyed by guild and user, so rejoining replaces the old code.
		MySQL.updateQuery("REPLACE INTO createvoice_captcha(guild_id, user_id, code) VALUES(?, ?, ?)", e.getGuild().getIdLong(), member.getIdLong(), code.toString());
		// The private channel opens asynchronously; the code is sent in its callback.
		member.getUser().openPrivateChannel().queue(channel -> channel.sendMessage("Welcome to " + e.getGuild().getName()
				+ "! To verify yourself, answer with this code: " + code).queue());
	}
}
