/*
 * Drives the bot end to end. Each test empties the tables, writes the world description plus a
 * script of events to a temporary file, builds BotMain against it, and then checks the captured
 * console output and the rows left in the database. The property and the swapped streams must be
 * in place before BotMain is built and are restored afterwards. The tests need the database named
 * by the mysql.* system properties.
 */
package me.jalnotro.voicebot.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

import me.jalnotro.voicebot.LoggerInit;
import me.jalnotro.voicebot.mysql.MySQL;

/** Runs BotMain with the JDA stand-in replaying events against MariaDB, and reads its output and tables. */
public class BotMainTest {

    /**
     * One guild with a voice category holding channels 11 and 12, text channels 20 to 22, three
     * users, a bot 900, and members 100, 101 and 900; user 102 joins only through memberjoin.
     */
    private static final String WORLD = String.join("\n",
            "guild 1 Test Guild", "category 1 10 Voice", "voice 10 11 Create a channel", "voice 10 12 Lounge",
            "text 1 20 general", "text 1 21 log", "text 1 22 spam",
            "user 100 0001 https://cdn.test/alice.png Alice", "user 101 0002 https://cdn.test/bob.png Bob",
            "user 102 0003 https://cdn.test/carol.png Carol", "bot 900 0000 https://cdn.test/helper.png Helper",
            "member 1 100", "member 1 101", "member 1 900", "");

    /**
     * Each say line gives channel, author, message id and text. Channel 11 becomes the create
     * channel, 21 the log channel, and 22 is ignored.
     */
    private static final String SETUP = "say 21 100 1 !createvoice 11\nsay 21 100 2 !logchannel\nsay 22 100 3 !ignore\n";

    /**
     * initLogger must come first, since MySQL's catch blocks use the logger; createTable makes a
     * fresh database usable before the deletes.
     */
    @Before
    public void emptyTables() {
        LoggerInit.initLogger();
        MySQL.createTable();
        for (String table : new String[] {"data", "logchannel", "setup", "createdchannels", "messages", "users", "captcha"}) {
            MySQL.updateQuery("DELETE FROM createvoice_" + table);
        }
    }

    /**
     * The output is read only after the constructor returns, so the whole script has run by then.
     * The finally block restores both streams and deletes the file even if BotMain throws.
     */
    private static String run(String events) throws Exception {
        Path file = Files.createTempFile("events", ".txt");
        Files.writeString(file, WORLD + events);
        System.setProperty("jda.events", file.toString());
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true, "UTF-8"));
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            new BotMain();
        } finally {
            System.setOut(out);
            System.setIn(in);
            Files.delete(file);
        }
        return output.toString("UTF-8");
    }

    /**
     * First column of the first row, or null when no row matches, which the assertNull checks rely
     * on.
     */
    private static String value(String sql, Object... values) throws SQLException {
        ResultSet result = MySQL.queryMySQL(sql, values);
        return result.next() ? result.getString(1) : null;
    }

    @Test
    public void setupCommandsStoreWhatTheListenersRead() throws Exception {
        run(SETUP);
        assertEquals("11", value("SELECT channel_id FROM createvoice_data WHERE guild_id = 1"));
        assertEquals("21", value("SELECT channel_id FROM createvoice_logchannel WHERE guild_id = 1"));
        assertEquals("22", value("SELECT ignored_channel_id FROM createvoice_setup WHERE guild_id = 1"));
    }

    @Test
    public void badCommandsAreAnsweredWithTheErrorMessage() throws Exception {
        // Three lines fail: 12345 is no voice channel, the bare createvoice lacks its id, and
        // unknown is no command. "no command" lacks the prefix and gets no reply.
        String output = run("say 20 100 1 !createvoice 12345\nsay 20 100 2 !createvoice\nsay 20 100 3 !unknown\nsay 20 100 4 no command\n");
        // Splitting with limit -1 keeps empty pieces, so the piece count minus one is the number
        // of error embeds.
        assertEquals(3, output.split("#general: embed FF0000: Es ist ein Fehler aufgetreten!", -1).length - 1);
        assertNull(value("SELECT channel_id FROM createvoice_data"));
    }

    @Test
    public void joiningTheCreateChannelMakesAnOwnChannelThatIsDeletedWhenEmpty() throws Exception {
        // Joining create channel 11 should give the joiner a hidden channel that only they can
        // manage, move them into it, and delete it and its row once they leave.
        String output = run(SETUP + "join 11 100\nleave 1 100\n");
        assertTrue(output.contains("created voice channel \"Alice's Channel\" (1000) in \"Voice\" (10)"));
        assertTrue(output.contains("on \"Alice's Channel\" (1000) for @everyone: allow [], deny [VIEW_CHANNEL]"));
        assertTrue(output.contains("on \"Alice's Channel\" (1000) for Alice: allow [MANAGE_CHANNEL], deny []"));
        assertTrue(output.contains("moved Alice to \"Alice's Channel\" (1000)"));
        assertTrue(output.contains("deleted voice channel \"Alice's Channel\" (1000)"));
        assertNull(value("SELECT user_id FROM createvoice_createdchannels"));
    }

    @Test
    public void joiningAnotherChannelCreatesNothing() throws Exception {
        // Joining lounge 12 creates nothing; moving user 101 into 11 creates that user's channel.
        String output = run(SETUP + "join 12 100\njoin 12 101\nmove 11 101\n");
        assertFalse(output.contains("created voice channel \"Alice's"));
        assertTrue(output.contains("created voice channel \"Bob's Channel\""));
    }

    @Test
    public void aChannelWithMembersLeftInItIsKept() throws Exception {
        // User 101 is still in channel 1000 when its owner leaves, so it stays with owner 100
        // recorded.
        String output = run(SETUP + "join 11 100\njoin 1000 101\nleave 1 100\n");
        assertFalse(output.contains("deleted voice channel"));
        assertEquals("100", value("SELECT user_id FROM createvoice_createdchannels WHERE channel_id = 1000"));
    }

    @Test
    public void aMessageIsStoredAndItsUserSeenForTheFirstTimeInserted() throws Exception {
        run("say 20 101 7 it's Bob\nname 101 Robert\nsay 20 101 8 again\n");
        assertEquals("it/*/s Bob", value("SELECT message FROM createvoice_messages WHERE message_id = 7"));
        assertEquals("Bob", value("SELECT user FROM createvoice_messages WHERE message_id = 7"));
        assertEquals("1", value("SELECT COUNT(*) FROM createvoice_users WHERE user_id = 101"));
        assertEquals("Robert", value("SELECT user_name FROM createvoice_users WHERE user_id = 101"));
    }

    @Test
    public void anEditIsLoggedWithTheTextBeforeAndAfter() throws Exception {
        // The log shows both texts with apostrophes restored, and the stored text becomes the
        // edited one.
        String output = run(SETUP + "say 20 101 7 it's Bob\nedit 7 it's Bob again\n");
        assertTrue(output.contains("#log: embed 00FFFF \"Message Edited\" by Bob (https://cdn.test/bob.png): "
                + "Before: **it's Bob**\n\n After: **it's Bob again**"));
        assertTrue(output.contains("https://discord.com/channels/1/20/7"));
        assertEquals("it/*/s Bob again", value("SELECT message FROM createvoice_messages WHERE message_id = 7"));
    }

    @Test
    public void anEditIsLoggedInAGuildWithoutIgnoredChannels() throws Exception {
        // No ignore command was given, so the guild has no setup rows, and the edit must still be
        // logged.
        String output = run("say 21 100 2 !logchannel\nsay 20 101 7 hi\nedit 7 hi again\n");
        assertTrue(output.contains("#log: embed 00FFFF \"Message Edited\" by Bob (https://cdn.test/bob.png): Before: **hi**"));
        assertEquals("hi again", value("SELECT message FROM createvoice_messages WHERE message_id = 7"));
    }

    @Test
    public void aMessageByANameWithAnApostropheOrEndingInABackslashIsStoredAndItsEditLogged() throws Exception {
        // "C:\\\n" in Java is C:\ then a newline, so message 8 ends in a backslash.
        String output = run("user 104 0004 https://cdn.test/o.png O'Brien\nmember 1 104\nsay 21 100 2 !logchannel\n"
                + "say 20 104 7 it's me\nsay 20 101 8 C:\\\nedit 8 D:\\\n");
        // Only the message text has its apostrophes replaced; the names are stored as given.
        assertEquals("it/*/s me", value("SELECT message FROM createvoice_messages WHERE message_id = 7"));
        assertEquals("O'Brien", value("SELECT user FROM createvoice_messages WHERE message_id = 7"));
        assertEquals("O'Brien", value("SELECT user_name FROM createvoice_users WHERE user_id = 104"));
        assertTrue(output.contains("Before: **C:\\**\n\n After: **D:\\**"));
        assertEquals("D:\\", value("SELECT message FROM createvoice_messages WHERE message_id = 8"));
    }

    @Test
    public void aDeletedMessageIsLoggedWithItsStoredText() throws Exception {
        String output = run(SETUP + "say 20 101 7 it's Bob\ndelete 7\n");
        assertTrue(output.contains("#log: embed FF0000 \"Message Deleted\" by Bob (https://cdn.test/bob.png): Message: **it's Bob**"));
    }

    @Test
    public void botEditsAndIgnoredChannelsAreNotLogged() throws Exception {
        // Bot 900's edit is skipped, and channel 22 was ignored in SETUP, so its edit and delete
        // are skipped too.
        String output = run(SETUP + "say 20 900 7 bot\nedit 7 bot edit\nsay 22 101 8 spam\nedit 8 more spam\ndelete 8\n");
        assertFalse(output.contains("Message Edited"));
        assertFalse(output.contains("Message Deleted"));
    }

    @Test
    public void nameDiscriminatorAndAvatarUpdatesAreStored() throws Exception {
        run("say 20 101 7 hi\nname 101 Robert\ndiscriminator 101 0009\navatar 101 https://cdn.test/robert.png\n");
        assertEquals("Robert", value("SELECT user_name FROM createvoice_users WHERE user_id = 101"));
        assertEquals("0009", value("SELECT user_discriminator FROM createvoice_users WHERE user_id = 101"));
        assertEquals("https://cdn.test/robert.png", value("SELECT avatarURL FROM createvoice_users WHERE user_id = 101"));
    }

    @Test
    public void aUserSeenForTheFirstTimeInAnUpdateIsInserted() throws Exception {
        // None of these users has a row yet; each update inserts a full row, so 102 keeps the name
        // it has.
        run("name 100 Alicia\ndiscriminator 101 0009\navatar 102 https://cdn.test/new.png\n");
        assertEquals("Alicia", value("SELECT user_name FROM createvoice_users WHERE user_id = 100"));
        assertEquals("0009", value("SELECT user_discriminator FROM createvoice_users WHERE user_id = 101"));
        assertEquals("Carol", value("SELECT user_name FROM createvoice_users WHERE user_id = 102"));
    }

    @Test
    public void namesWithAnApostropheAreStoredByTheNameAndDiscriminatorUpdates() throws Exception {
        run("say 20 101 7 hi\nname 101 Bob's\nname 100 D'Arcy\nuser 104 0004 https://cdn.test/o.png O'Brien\ndiscriminator 104 0009\n");
        assertEquals("Bob's", value("SELECT user_name FROM createvoice_users WHERE user_id = 101"));
        assertEquals("D'Arcy", value("SELECT user_name FROM createvoice_users WHERE user_id = 100"));
        assertEquals("O'Brien", value("SELECT user_name FROM createvoice_users WHERE user_id = 104"));
    }

    @Test
    public void aJoiningMemberGetsACodeAndTheRightAnswerVerifies() throws Exception {
        // A right answer deletes the pending code, so the last lookup finds no row.
        String output = run("memberjoin 1 102\nprivate 102 ^\n");
        assertTrue(output.contains("private message to Carol: Welcome to Test Guild! To verify yourself, answer with this code: "));
        assertTrue(output.contains("private message to Carol: Right code: you are verified."));
        assertNull(value("SELECT code FROM createvoice_captcha WHERE user_id = 102"));
    }

    @Test
    public void aWrongAnswerIsAskedAgainAndOtherPrivateMessagesAreNotAnswered() throws Exception {
        // User 101 has no pending code, so its message gets no reply.
        String output = run("memberjoin 1 102\nprivate 102 WRONG\nprivate 101 hello\n");
        assertTrue(output.contains("private message to Carol: Wrong code, please try again."));
        assertFalse(output.contains("private message to Bob"));
        // The wrong answer leaves the six-character code made at join in place.
        assertEquals(6, value("SELECT code FROM createvoice_captcha WHERE guild_id = 1 AND user_id = 102").length());
    }
}
