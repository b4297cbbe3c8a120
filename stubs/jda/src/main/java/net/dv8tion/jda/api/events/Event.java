// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): what every event has.
package net.dv8tion.jda.api.events;

import net.dv8tion.jda.api.JDA;

public abstract class Event {
    private final JDA jda;

    protected Event(JDA jda) {
        this.jda = jda;
    }

    public JDA getJDA() {
        return jda;
    }
}
