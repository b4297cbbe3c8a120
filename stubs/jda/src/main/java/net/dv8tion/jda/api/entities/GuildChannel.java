// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): what text channels, voice channels and categories share.
package net.dv8tion.jda.api.entities;

public abstract class GuildChannel implements ISnowflake {
    private final long id;
    private final String name;
    private final Guild guild;

    protected GuildChannel(long id, String name, Guild guild) {
        this.id = id;
        this.name = name;
        this.guild = guild;
    }

    @Override
    public long getIdLong() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Guild getGuild() {
        return guild;
    }

    @Override
    public String toString() {
        return "\"" + name + "\" (" + id + ")";
    }
}
