/*
 * Provides join-to-create voice channels. When a member joins the guild's configured creator
 * channel, a private channel named after them is created in the same category, the member is moved
 * into it, and it is recorded in createvoice_createdchannels. When a recorded channel is left
 * empty, its row is removed and the channel is deleted. A move counts as leaving the old channel
 * and then joining the new one, so moving from a temporary channel to the creator channel can
 * delete the old channel and create a new one.
 */
package me.jalnotro.voicebot.listener;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.mysql.MySQL;

import net.dv8tion.jda.api.Permission;
import net.dv8tion.jda.api.entities.Category;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.VoiceChannel;
import net.dv8tion.jda.api.events.Event;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceJoinEvent;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceLeaveEvent;
import net.dv8tion.jda.api.events.guild.voice.GuildVoiceMoveEvent;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class VoiceListener extends ListenerAdapter {

    /**
     * Static and reassigned by the constructor, so each new VoiceListener replaces the map seen by
     * every instance.
     */
    public static Map<Long, Long> tempchannels;

    public VoiceListener() {
        tempchannels = new HashMap<>();
    }

    @Override
    public void onGuildVoiceJoin(GuildVoiceJoinEvent e) {

        this.onJoin(e.getChannelJoined(), e.getEntity(), e);
    }

    @Override
    public void onGuildVoiceLeave(GuildVoiceLeaveEvent e) {

        this.onLeave(e.getChannelLeft());
    }

    @Override
    public void onGuildVoiceMove(GuildVoiceMoveEvent e) {

        // Leave runs first, so the old channel is checked and possibly deleted before the join
        // logic can create a new channel.
        this.onLeave(e.getChannelLeft());
        this.onJoin(e.getChannelJoined(), e.getEntity(), e);
    }

    public void onJoin(VoiceChannel joined, Member member, Event e) {

        ResultSet createchannel_exists = MySQL.queryMySQL("SELECT channel_id FROM createvoice_data WHERE guild_id = '" + Long.valueOf(joined.getGuild().getId()) + "'");


        try {

            // Only the first createvoice_data row for the guild is compared; joining any other
            // channel does nothing.
            if (createchannel_exists.next()) {
                Long channel_id = createchannel_exists.getLong("channel_id");
                if (joined.getIdLong() == channel_id) {

                    Category cat = joined.getParent();

                    // complete() blocks until the channel exists because its id is needed for the
                    // overrides, the move and the database row. For example, a member shown as
                    // "Alex" gets "Alex's Channel".
                    VoiceChannel vc = cat.createVoiceChannel(member.getEffectiveName() + "'s Channel").complete();

                    Guild guild = member.getGuild();

                    // Denying VIEW_CHANNEL to the public role hides the channel from everyone
                    // else, while the owner gets MANAGE_CHANNEL to run it; these calls are queued,
                    // not awaited.
                    vc.putPermissionOverride(guild.getPublicRole()).setDeny(new Permission[]{Permission.VIEW_CHANNEL}).queue();
                    vc.putPermissionOverride(member).setAllow(new Permission[]{Permission.MANAGE_CHANNEL}).queue();
                    guild.moveVoiceMember(member, vc).queue();

                    MySQL.updateQuery("INSERT INTO createvoice_createdchannels(guild_id, channel_id, user_id) VALUES('" + Long.valueOf(joined.getGuild().getId()) + "', '" + vc.getIdLong() + "', '" + member.getIdLong() + "')");
                }
            }
        } catch (SQLException ex) {
            LoggerInit.logger.warning(ex.toString());
        }
    }

    public void onLeave(VoiceChannel channel) {

        // The check runs after the member has left, so zero members means empty. Only channels
        // recorded as created are deleted, so an empty creator channel or ordinary channel is left
        // alone.
        if (channel.getMembers().size() <= 0) {
            ResultSet getChannel = MySQL.queryMySQL("SELECT channel_id FROM createvoice_createdchannels WHERE channel_id ='" + channel.getIdLong() + "'");
            try {
                if (getChannel.next()) {
                    Long channel_id = getChannel.getLong("channel_id");
                    // The row is removed before the delete request is queued.
                    MySQL.updateQuery("DELETE FROM createvoice_createdchannels WHERE channel_id = '" + channel_id + "'");
                    channel.delete().queue();
                }
            } catch (SQLException exception) {
                LoggerInit.logger.warning(exception.toString());
            }
        }
    }
}
