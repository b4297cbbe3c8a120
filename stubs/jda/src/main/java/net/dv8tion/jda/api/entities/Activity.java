// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the activity shown with the bot's status.
package net.dv8tion.jda.api.entities;

public class Activity {
    private final String text;

    private Activity(String text) {
        this.text = text;
    }

    public static Activity watching(String name) {
        return new Activity("watching " + name);
    }

    @Override
    public String toString() {
        return text;
    }
}
