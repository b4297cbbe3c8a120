// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a category of channels; the voice channels created in it join the in-memory guild.
package net.dv8tion.jda.api.entities;

import net.dv8tion.jda.api.requests.RestAction;

public class Category extends GuildChannel {
    public Category(long id, String name, Guild guild) {
        super(id, name, guild);
    }

    public RestAction<VoiceChannel> createVoiceChannel(String name) {
        return new RestAction<>(() -> {
            VoiceChannel channel = new VoiceChannel(getGuild().getJDA().nextId(), name, this);
            getGuild().getJDA().putChannel(channel);
            getGuild().getJDA().print("created voice channel " + channel + " in " + this);
            return channel;
        });
    }
}
