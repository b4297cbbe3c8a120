// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the listener base class; onEvent hands each event to its method.
package net.dv8tion.jda.api.hooks;

import net.dv8tion.jda.api.events.Event;
import net.dv8tion.jda.api.events.guild.member.GuildMemberJoinEvent;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceJoinEvent;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceLeaveEvent;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceMoveEvent;
import net.dv8tion.jda.api.events.message.guild.GuildMessageDeleteEvent;
import net.dv8tion.jda.api.events.message.guild.GuildMessageReceivedEvent;
import net.dv8tion.jda.api.events.message.guild.GuildMessageUpdateEvent;
import net.dv8tion.jda.api.events.message.priv.PrivateMessageReceivedEvent;
import net.dv8tion.jda.api.events.user.update.UserUpdateAvatarEvent;
import net.dv8tion.jda.api.events.user.update.UserUpdateDiscriminatorEvent;
import net.dv8tion.jda.api.events.user.update.UserUpdateNameEvent;

/**
 * Gives every hook an empty body, so a subclass overrides only the events it handles, and onEvent
 * routes each event to the one hook that matches its class.
 */
public abstract class ListenerAdapter {
    public void onGuildVoiceJoin(GuildVoiceJoinEvent event) {
    }

    public void onGuildVoiceLeave(GuildVoiceLeaveEvent event) {
    }

    public void onGuildVoiceMove(GuildVoiceMoveEvent event) {
    }

    public void onGuildMessageReceived(GuildMessageReceivedEvent event) {
    }

    public void onGuildMessageUpdate(GuildMessageUpdateEvent event) {
    }

    public void onGuildMessageDelete(GuildMessageDeleteEvent event) {
    }

    public void onPrivateMessageReceived(PrivateMessageReceivedEvent event) {
    }

    public void onGuildMemberJoin(GuildMemberJoinEvent event) {
    }

    public void onUserUpdateName(UserUpdateNameEvent event) {
    }

    public void onUserUpdateDiscriminator(UserUpdateDiscriminatorEvent event) {
    }

    public void onUserUpdateAvatar(UserUpdateAvatarEvent event) {
    }

    /**
     * Unlike JDA, this calls no generic hooks such as onGenericEvent first, and an event of any
     * other class reaches no hook.
     */
    public void onEvent(Event event) {
        if (event instanceof GuildVoiceJoinEvent e) {
            onGuildVoiceJoin(e);
        } else if (event instanceof GuildVoiceLeaveEvent e) {
            onGuildVoiceLeave(e);
        } else if (event instanceof GuildVoiceMoveEvent e) {
            onGuildVoiceMove(e);
        } else if (event instanceof GuildMessageReceivedEvent e) {
            onGuildMessageReceived(e);
        } else if (event instanceof GuildMessageUpdateEvent e) {
            onGuildMessageUpdate(e);
        } else if (event instanceof GuildMessageDeleteEvent e) {
            onGuildMessageDelete(e);
        } else if (event instanceof PrivateMessageReceivedEvent e) {
            onPrivateMessageReceived(e);
        } else if (event instanceof GuildMemberJoinEvent e) {
            onGuildMemberJoin(e);
        } else if (event instanceof UserUpdateNameEvent e) {
            onUserUpdateName(e);
        } else if (event instanceof UserUpdateDiscriminatorEvent e) {
            onUserUpdateDiscriminator(e);
        } else if (event instanceof UserUpdateAvatarEvent e) {
            onUserUpdateAvatar(e);
        }
    }
}
