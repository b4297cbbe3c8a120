// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a user; the replay changes its name, discriminator and avatar.
package net.dv8tion.jda.api.entities;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.requests.RestAction;

public class User implements ISnowflake {
    /** The stand-in's own: what the replay's name, discriminator and avatar lines change. */
    public String name;
    public String discriminator;
    public String avatarUrl;
    private final JDA jda;
    private final long id;
    private final boolean bot;
    private PrivateChannel privateChannel;

    public User(JDA jda, long id, String name, String discriminator, String avatarUrl, boolean bot) {
        this.jda = jda;
        this.id = id;
        this.name = name;
        this.discriminator = discriminator;
        this.avatarUrl = avatarUrl;
        this.bot = bot;
    }

    @Override
    public long getIdLong() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isBot() {
        return bot;
    }

    public RestAction<PrivateChannel> openPrivateChannel() {
        return new RestAction<>(() -> {
            if (privateChannel == null) {
                privateChannel = new PrivateChannel(jda, this);
            }
            return privateChannel;
        });
    }
}
