// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): builds an embed; the stand-in renders it as text.
package net.dv8tion.jda.api;

import java.awt.Color;

import net.dv8tion.jda.api.entities.MessageEmbed;

public class EmbedBuilder {
    private String title;
    private String author;
    private String authorIcon;
    private CharSequence description;
    private String footer;
    private Color color;

    public EmbedBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The url argument is ignored here, while JDA keeps it as the author's link.
     */
    public EmbedBuilder setAuthor(String name, String url, String iconUrl) {
        this.author = name;
        this.authorIcon = iconUrl;
        return this;
    }

    public EmbedBuilder setDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    public EmbedBuilder setFooter(String text) {
        this.footer = text;
        return this;
    }

    public EmbedBuilder setColor(Color color) {
        this.color = color;
        return this;
    }

    /**
     * JDA throws IllegalStateException for an empty embed, but this stub always builds one.
     */
    public MessageEmbed build() {
        StringBuilder text = new StringBuilder("embed");
        if (color != null) {
            text.append(String.format(" %06X", color.getRGB() & 0xFFFFFF));
        }
        if (title != null) {
            text.append(" \"").append(title).append('"');
        }
        if (author != null) {
            text.append(" by ").append(author).append(" (").append(authorIcon).append(')');
        }
        text.append(": ").append(description);
        if (footer != null) {
            text.append(" -- ").append(footer);
        }
        return new MessageEmbed(text.toString());
    }
}
