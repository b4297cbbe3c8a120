// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): what the guild message events share.
package net.dv8tion.jda.api.events.message.guild;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.TextChannel;
import net.dv8tion.jda.api.events.Event;

public abstract class GenericGuildMessageEvent extends Event {
    private final TextChannel channel;
    private final long messageId;

    protected GenericGuildMessageEvent(JDA jda, TextChannel channel, long messageId) {
        super(jda);
        this.channel = channel;
        this.messageId = messageId;
    }

    public Guild getGuild() {
        return channel.getGuild();
    }

    public TextChannel getChannel() {
        return channel;
    }

    public long getMessageIdLong() {
        return messageId;
    }

    public String getMessageId() {
        return Long.toString(messageId);
    }
}
