// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a message in a guild's text channel was edited.
package net.dv8tion.jda.api.events.message.guild;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.User;

public class GuildMessageUpdateEvent extends GenericGuildMessageEvent {
    private final Message message;

    public GuildMessageUpdateEvent(JDA jda, Message message) {
        super(jda, message.channel, message.getIdLong());
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public User getAuthor() {
        return message.getAuthor();
    }
}
