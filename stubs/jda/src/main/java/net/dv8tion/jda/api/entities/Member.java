// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a user's membership in a guild, with its voice state.
package net.dv8tion.jda.api.entities;

public class Member implements IPermissionHolder, ISnowflake {
    /** The stand-in's own: the voice channel the member is in, or null. */
    public VoiceChannel voiceChannel;
    private final Guild guild;
    private final User user;

    Member(Guild guild, User user) {
        this.guild = guild;
        this.user = user;
    }

    public Guild getGuild() {
        return guild;
    }

    public User getUser() {
        return user;
    }

    @Override
    public long getIdLong() {
        return user.getIdLong();
    }

    public String getEffectiveName() {
        return user.getName();
    }

    @Override
    public String toString() {
        return getEffectiveName();
    }
}
