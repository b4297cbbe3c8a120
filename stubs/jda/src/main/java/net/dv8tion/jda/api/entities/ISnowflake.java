// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): what has an id.
package net.dv8tion.jda.api.entities;

public interface ISnowflake {
    long getIdLong();

    default String getId() {
        return Long.toString(getIdLong());
    }
}
