// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a user's name changed.
package net.dv8tion.jda.api.events.user.update;

import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.entities.User;

public class UserUpdateNameEvent extends GenericUserUpdateEvent {
    public UserUpdateNameEvent(JDA jda, User user) {
        super(jda, user);
    }
}
