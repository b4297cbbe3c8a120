// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a permission override on a channel; carrying it out prints it.
package net.dv8tion.jda.api.requests.restaction;

import java.util.Arrays;

import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.entities.GuildChannel;
import net.dv8tion.jda.api.entities.IPermissionHolder;
import net.dv8tion.jda.api.requests.RestAction;

/**
 * Unlike JDA, whose action sends the override and yields a PermissionOverride, this complete only
 * prints the allow and deny lists and returns null.
 */
public class PermissionOverrideAction extends RestAction<Void> {
    private final GuildChannel channel;
    private final IPermissionHolder holder;
    private Permission[] allow = {};
    private Permission[] deny = {};

    public PermissionOverrideAction(GuildChannel channel, IPermissionHolder holder) {
        super(null);
        this.channel = channel;
        this.holder = holder;
    }

    public PermissionOverrideAction setAllow(Permission... permissions) {
        allow = permissions;
        return this;
    }

    public PermissionOverrideAction setDeny(Permission... permissions) {
        deny = permissions;
        return this;
    }

    @Override
    public Void complete() {
        channel.getGuild().getJDA().print("permission override on " + channel + " for " + holder
                + ": allow " + Arrays.toString(allow) + ", deny " + Arrays.toString(deny));
        return null;
    }
}
