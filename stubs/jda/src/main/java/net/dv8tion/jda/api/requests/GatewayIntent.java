// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): the gateway intents the bot asks for.
package net.dv8tion.jda.api.requests;

public enum GatewayIntent {
    GUILD_MEMBERS
}
