/*
 * Routes guild messages starting with "!" to the command manager.
 */
package me.jalnotro.voicebot.listener;

import me.jalnotro.voicebot.main.BotMain;

import net.dv8tion.jda.api.events.message.guild.GuildMessageReceivedEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class CommandListener extends ListenerAdapter {

	private static final String PREFIX = "!";

	@Override
	public void onGuildMessageReceived(GuildMessageReceivedEvent e) {
		String message = e.getMessage().getContentDisplay();

		// A lone "!" is skipped, but "! " passes and becomes args [""], which the manager rejects.
		if (message.startsWith(PREFIX) && message.length() > PREFIX.length()) {
			// "!createvoice   11" gives ["createvoice", "11"].
			String[] args = message.substring(PREFIX.length()).trim().split("\\s+");

			if (!BotMain.INSTANCE.getCmdMan().perform(args, e.getChannel())) {
				// Any rejected or unknown command gets the error reply.
				BotMain.sendErrorMessage(e.getChannel());
			}
		}
	}
}
