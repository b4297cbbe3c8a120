// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the private channel between the bot and a user; a sent message is printed.
package net.dv8tion.jda.api.entities;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.requests.RestAction;

public class PrivateChannel {
    /** The stand-in's own: the last word the bot sent here, which the events file can answer with ^. */
    public String lastWord;
    private final JDA jda;
    private final User user;

    PrivateChannel(JDA jda, User user) {
        this.jda = jda;
        this.user = user;
    }

    public RestAction<Void> sendMessage(CharSequence text) {
        return new RestAction<>(() -> {
            String[] words = text.toString().trim().split("\\s+");
            lastWord = words[words.length - 1];
            jda.print("private message to " + user.getName() + ": " + text);
            return null;
        });
    }
}
