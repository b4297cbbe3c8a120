// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a guild with its members; moving a member changes its
// voice state and sends the move event, as Discord does.
package net.dv8tion.jda.api.entities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceMoveEvent;
import net.dv8tion.jda.api.requests.RestAction;

public class Guild implements ISnowflake {
    final Map<Long, Member> members = new LinkedHashMap<>();
    private final JDA jda;
    private final long id;
    private final String name;
    private final Role publicRole = new Role();

    public Guild(JDA jda, long id, String name) {
        this.jda = jda;
        this.id = id;
        this.name = name;
    }

    @Override
    public long getIdLong() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JDA getJDA() {
        return jda;
    }

    public Role getPublicRole() {
        return publicRole;
    }

    public Member getMember(User user) {
        return members.get(user.getIdLong());
    }

    public VoiceChannel getVoiceChannelById(long id) {
        GuildChannel channel = jda.getChannel(id);
        return channel instanceof VoiceChannel && channel.getGuild() == this ? (VoiceChannel) channel : null;
    }

    public RestAction<Void> moveVoiceMember(Member member, VoiceChannel channel) {
        return new RestAction<>(() -> {
            VoiceChannel left = member.voiceChannel;
            member.voiceChannel = channel;
            jda.print("moved " + member + " to " + channel);
            jda.dispatch(new GuildVoiceMoveEvent(jda, member, left));
            return null;
        });
    }

    // The stand-in's own: a user becomes a member.
    public Member addMember(User user) {
        Member member = new Member(this, user);
        members.put(user.getIdLong(), member);
        return member;
    }
}
