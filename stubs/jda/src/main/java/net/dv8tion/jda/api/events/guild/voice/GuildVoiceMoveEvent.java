// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a member moved from one voice channel to another.
package net.dv8tion.jda.api.events.guild.voice;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.VoiceChannel;

public class GuildVoiceMoveEvent extends GenericGuildVoiceEvent {
    public GuildVoiceMoveEvent(JDA jda, Member member, VoiceChannel left) {
        super(jda, member, left);
    }
}
