// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a member or role that a channel's permission override is for.
package net.dv8tion.jda.api.entities;

public interface IPermissionHolder {
}
