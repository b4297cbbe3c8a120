// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a voice channel; its members are the guild's members whose voice state is in it.
package net.dv8tion.jda.api.entities;

import java.util.List;

import net.dv8tion.jda.api.requests.RestAction;
import net.dv8tion.jda.api.requests.restaction.PermissionOverrideAction;

public class VoiceChannel extends GuildChannel {
    private final Category parent;

    public VoiceChannel(long id, String name, Category parent) {
        super(id, name, parent.getGuild());
        this.parent = parent;
    }

    public Category getParent() {
        return parent;
    }

    public List<Member> getMembers() {
        return getGuild().members.values().stream().filter(member -> member.voiceChannel == this).toList();
    }

    public PermissionOverrideAction putPermissionOverride(IPermissionHolder holder) {
        return new PermissionOverrideAction(this, holder);
    }

    public RestAction<Void> delete() {
        return new RestAction<>(() -> {
            getGuild().getJDA().removeChannel(this);
            getGuild().getJDA().print("deleted voice channel " + this);
            return null;
        });
    }
}
