// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the builder. Any token is accepted. build() does not
// connect: it replays the file named by the setting jda.events (a system property), one line at a time. World lines
// (guild, category, voice, text, user, bot, member) build the in-memory guild; every other line is an event, printed
// with "> " and handed to the listeners. The formats:
//   guild <guildId> <name>                  category <guildId> <categoryId> <name>
//   voice <categoryId> <channelId> <name>   text <guildId> <channelId> <name>
//   user|bot <userId> <discriminator> <avatarUrl> <name>         member <guildId> <userId>
//   say <textChannelId> <userId> <messageId> <text>   edit <messageId> <text>   delete <messageId>
//   join <voiceChannelId> <userId>   move <voiceChannelId> <userId>   leave <guildId> <userId>
//   name <userId> <name>   discriminator <userId> <discriminator>   avatar <userId> <avatarUrl>
//   memberjoin <guildId> <userId>   private <userId> <text>  (text ^ answers the last word the bot sent that user)
// Lines starting with # are comments. Channels the bot creates get the ids 1000, 1001, ...
package net.dv8tion.jda.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.login.LoginException;

import net.dv8tion.jda.api.entities.Activity;
import net.dv8tion.jda.api.entities.Category;
import net.dv8tion.jda.api.entities.Guild;
import net.dv8tion.jda.api.entities.Member;
import net.dv8tion.jda.api.entities.Message;
import net.dv8tion.jda.api.entities.PrivateChannel;
import net.dv8tion.jda.api.entities.TextChannel;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.entities.VoiceChannel;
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
import net.dv8tion.jda.api.requests.GatewayIntent;

public class JDABuilder {
    private static final List<String> WORLD = List.of("guild", "category", "voice", "text", "user", "bot", "member");

    private final List<Object> listeners = new ArrayList<>();
    private OnlineStatus status;
    private Activity activity;

    public static JDABuilder createDefault(String token) {
        return new JDABuilder();
    }

    public JDABuilder setStatus(OnlineStatus status) {
        this.status = status;
        return this;
    }

    public JDABuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public JDABuilder enableIntents(GatewayIntent... intents) {
        return this;
    }

    public JDABuilder addEventListeners(Object... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    public JDA build() throws LoginException {
        JDA jda = new JDA(listeners);
        jda.print("logged in, " + status + ", " + activity);
        String events = System.getProperty("jda.events");
        if (events != null) {
            try {
                for (String line : Files.readAllLines(Path.of(events))) {
                    replay(jda, line.trim());
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot read the events file " + events, e);
            }
        }
        return jda;
    }

    private static void replay(JDA jda, String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] w = line.split("\\s+", 2);
        String[] a = w.length > 1 ? w[1].split("\\s+", 4) : new String[0];
        if (!WORLD.contains(w[0])) {
            System.out.println("> " + line);
        }
        switch (w[0]) {
            case "guild" -> jda.guilds.put(id(a[0]), new Guild(jda, id(a[0]), rest(w[1], 1)));
            case "category" -> jda.putChannel(new Category(id(a[1]), rest(w[1], 2), jda.guilds.get(id(a[0]))));
            case "voice" -> jda.putChannel(new VoiceChannel(id(a[1]), rest(w[1], 2), (Category) jda.getChannel(id(a[0]))));
            case "text" -> jda.putChannel(new TextChannel(id(a[1]), rest(w[1], 2), jda.guilds.get(id(a[0]))));
            case "user", "bot" -> jda.users.put(id(a[0]), new User(jda, id(a[0]), rest(w[1], 3), a[1], a[2], w[0].equals("bot")));
            case "member" -> jda.guilds.get(id(a[0])).addMember(jda.users.get(id(a[1])));
            case "say" -> {
                TextChannel channel = (TextChannel) jda.getChannel(id(a[0]));
                User author = jda.users.get(id(a[1]));
                Message message = new Message(id(a[2]), rest(w[1], 3), author, channel.getGuild().getMember(author), channel);
                jda.messages.put(id(a[2]), message);
                jda.dispatch(new GuildMessageReceivedEvent(jda, message));
            }
            case "edit" -> {
                Message message = jda.messages.get(id(a[0]));
                message.content = rest(w[1], 1);
                jda.dispatch(new GuildMessageUpdateEvent(jda, message));
            }
            case "delete" -> {
                Message message = jda.messages.remove(id(a[0]));
                jda.dispatch(new GuildMessageDeleteEvent(jda, message.channel, id(a[0])));
            }
            case "join", "move" -> {
                VoiceChannel joined = (VoiceChannel) jda.getChannel(id(a[0]));
                Member member = joined.getGuild().getMember(jda.users.get(id(a[1])));
                VoiceChannel left = member.voiceChannel;
                member.voiceChannel = joined;
                jda.dispatch(w[0].equals("join") ? new GuildVoiceJoinEvent(jda, member) : new GuildVoiceMoveEvent(jda, member, left));
            }
            case "leave" -> {
                Member member = jda.guilds.get(id(a[0])).getMember(jda.users.get(id(a[1])));
                VoiceChannel left = member.voiceChannel;
                member.voiceChannel = null;
                jda.dispatch(new GuildVoiceLeaveEvent(jda, member, left));
            }
            case "name" -> {
                jda.users.get(id(a[0])).name = rest(w[1], 1);
                jda.dispatch(new UserUpdateNameEvent(jda, jda.users.get(id(a[0]))));
            }
            case "discriminator" -> {
                jda.users.get(id(a[0])).discriminator = a[1];
                jda.dispatch(new UserUpdateDiscriminatorEvent(jda, jda.users.get(id(a[0]))));
            }
            case "avatar" -> {
                jda.users.get(id(a[0])).avatarUrl = a[1];
                jda.dispatch(new UserUpdateAvatarEvent(jda, jda.users.get(id(a[0]))));
            }
            case "memberjoin" -> {
                Member member = jda.guilds.get(id(a[0])).addMember(jda.users.get(id(a[1])));
                jda.dispatch(new GuildMemberJoinEvent(jda, member));
            }
            case "private" -> {
                User author = jda.users.get(id(a[0]));
                PrivateChannel channel = author.openPrivateChannel().complete();
                String text = rest(w[1], 1).equals("^") ? channel.lastWord : rest(w[1], 1);
                Message message = new Message(jda.nextId(), text, author, null, null);
                jda.dispatch(new PrivateMessageReceivedEvent(jda, message, channel));
            }
            default -> throw new IllegalArgumentException("unknown line in the events file: " + line);
        }
    }

    private static long id(String word) {
        return Long.parseLong(word);
    }

    // The words of the line after the first "skip" arguments.
    private static String rest(String args, int skip) {
        return args.split("\\s+", skip + 1)[skip];
    }
}
