// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): what the voice events share: the member and its voice state before and after.
package net.dv8tion.jda.api.events.guild.voice;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.VoiceChannel;
import net.dv8tion.jda.api.events.Event;

public abstract class GenericGuildVoiceEvent extends Event {
    private final Member member;
    private final VoiceChannel left;
    private final VoiceChannel joined;

    protected GenericGuildVoiceEvent(JDA jda, Member member, VoiceChannel left) {
        super(jda);
        this.member = member;
        this.left = left;
        this.joined = member.voiceChannel;
    }

    public Member getEntity() {
        return member;
    }

    public VoiceChannel getChannelLeft() {
        return left;
    }

    public VoiceChannel getChannelJoined() {
        return joined;
    }
}
