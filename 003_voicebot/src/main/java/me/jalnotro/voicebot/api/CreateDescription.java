/*
 * Sends embeds to a text channel. Both methods parse the colour with Color.decode, so a string
 * such as "#FF0000" becomes red and a malformed one throws NumberFormatException. The send is
 * queued and not awaited.
 */
package me.jalnotro.voicebot.api;

import java.awt.Color;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.entities.TextChannel;

public class CreateDescription {

    public static void createDescriptionMessage(String description, String color, TextChannel channel) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setDescription(description);
        builder.setColor(Color.decode(color));
        channel.sendMessage(builder.build()).queue();
    }

    /**
     * Sets the author's icon with no author link; the footer here carries the time and channel
     * from the callers.
     */
    public static void createDescriptionTitleAuthorMessageFooter(String description, String color, TextChannel channel,
            String authorIconUrl, String title, String author, String footer) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setAuthor(author, null, authorIconUrl);
        builder.setDescription(description);
        builder.setFooter(footer);
        builder.setColor(Color.decode(color));
        channel.sendMessage(builder.build()).queue();
    }
}
