// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a role; the stand-in's guild has only its public role, @everyone.
package net.dv8tion.jda.api.entities;

public class Role implements IPermissionHolder {
    @Override
    public String toString() {
        return "@everyone";
    }
}
