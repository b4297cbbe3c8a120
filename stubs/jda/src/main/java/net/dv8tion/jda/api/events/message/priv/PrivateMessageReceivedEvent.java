// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a user sent the bot a private message.
package net.dv8tion.jda.api.events.message.priv;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.PrivateChannel;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.Event;

public class PrivateMessageReceivedEvent extends Event {
    private final Message message;
    private final PrivateChannel channel;

    public PrivateMessageReceivedEvent(JDA jda, Message message, PrivateChannel channel) {
        super(jda);
        this.message = message;
        this.channel = channel;
    }

    public Message getMessage() {
        return message;
    }

    public User getAuthor() {
        return message.getAuthor();
    }

    public PrivateChannel getChannel() {
        return channel;
    }
}
