// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a message in a guild's text channel was deleted.
package net.dv8tion.jda.api.events.message.guild;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.TextChannel;

public class GuildMessageDeleteEvent extends GenericGuildMessageEvent {
    public GuildMessageDeleteEvent(JDA jda, TextChannel channel, long messageId) {
        super(jda, channel, messageId);
    }
}
