// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a member joined a voice channel.
package net.dv8tion.jda.api.events.guild.voice;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Member;

public class GuildVoiceJoinEvent extends GenericGuildVoiceEvent {
    public GuildVoiceJoinEvent(JDA jda, Member member) {
        super(jda, member, null);
    }
}
