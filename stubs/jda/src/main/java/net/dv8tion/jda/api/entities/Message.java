// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a message; the replay can change its content.
package net.dv8tion.jda.api.entities;

public class Message {
    /** The stand-in's own: what the replay's edit line changes. */
    public String content;
    /** The stand-in's own: the text channel it was sent in, null for a private message. */
    public final TextChannel channel;
    private final long id;
    private final User author;
    private final Member member;

    public Message(long id, String content, User author, Member member, TextChannel channel) {
        this.id = id;
        this.content = content;
        this.author = author;
        this.member = member;
        this.channel = channel;
    }

    public long getIdLong() {
        return id;
    }

    public String getContentDisplay() {
        return content;
    }

    public User getAuthor() {
        return author;
    }

    public Member getMember() {
        return member;
    }
}
