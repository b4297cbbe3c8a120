// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a user joined a guild.
package net.dv8tion.jda.api.events.guild.member;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.events.Event;

public class GuildMemberJoinEvent extends Event {
    private final Member member;

    public GuildMemberJoinEvent(JDA jda, Member member) {
        super(jda);
        this.member = member;
    }

    public Member getMember() {
        return member;
    }

    public Guild getGuild() {
        return member.getGuild();
    }
}
