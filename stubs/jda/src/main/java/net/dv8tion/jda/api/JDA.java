// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the connection to Discord. It holds a small
// in-memory world (guilds, channels, users, messages) that JDABuilder reads from the events file, prints each action
// the bot takes and hands each event to the registered listeners. Only getTextChannelById and shutdown are JDA's.
package net.dv8tion.jda.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.GuildChannel;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.TextChannel;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.Event;
import net.dv8tion.jda.api.hooks.ListenerAdapter;

public class JDA {
    final Map<Long, Guild> guilds = new HashMap<>();
    final Map<Long, User> users = new HashMap<>();
    final Map<Long, Message> messages = new HashMap<>();
    private final Map<Long, GuildChannel> channels = new HashMap<>();
    private final List<Object> listeners;
    private long nextId = 1000;

    JDA(List<Object> listeners) {
        this.listeners = listeners;
    }

    public TextChannel getTextChannelById(long id) {
        GuildChannel channel = channels.get(id);
        return channel instanceof TextChannel ? (TextChannel) channel : null;
    }

    public void shutdown() {
        print("shut down");
    }

    // The stand-in's own members, used by its other types.

    public long nextId() {
        return nextId++;
    }

    public GuildChannel getChannel(long id) {
        return channels.get(id);
    }

    public void putChannel(GuildChannel channel) {
        channels.put(channel.getIdLong(), channel);
    }

    public void removeChannel(GuildChannel channel) {
        channels.remove(channel.getIdLong());
    }

    public void print(String action) {
        System.out.println("[discord] " + action);
    }

    public void dispatch(Event event) {
        for (Object listener : listeners) {
            try {
                ((ListenerAdapter) listener).onEvent(event);
            } catch (RuntimeException e) {
                print(listener.getClass().getSimpleName() + " failed: " + e);
            }
        }
    }
}
