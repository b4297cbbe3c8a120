// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a message was sent in a guild's text channel.
package net.dv8tion.jda.api.events.message.guild;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Message;

public class GuildMessageReceivedEvent extends GenericGuildMessageEvent {
    private final Message message;

    public GuildMessageReceivedEvent(JDA jda, Message message) {
        super(jda, message.channel, message.getIdLong());
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
