// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): what the user update events share.
package net.dv8tion.jda.api.events.user.update;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.User;
import net.dv8tion.jda.api.events.Event;

public abstract class GenericUserUpdateEvent extends Event {
    private final User user;

    protected GenericUserUpdateEvent(JDA jda, User user) {
        super(jda);
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
