// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a guild's text channel; a sent embed is printed.
package net.dv8tion.jda.api.entities;

import net.dv8tion.jda.api.requests.RestAction;

public class TextChannel extends GuildChannel {
    public TextChannel(long id, String name, Guild guild) {
        super(id, name, guild);
    }

    public RestAction<Void> sendMessage(MessageEmbed embed) {
        return new RestAction<>(() -> {
            getGuild().getJDA().print("#" + getName() + ": " + embed);
            return null;
        });
    }
}
