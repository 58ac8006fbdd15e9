// Stand-in for the Paper server API: a player or the console; each message is printed with its name.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class CommandSender {
    private final String name;
    public boolean op;

    public CommandSender(String name) { this.name = name; }
    public String getName() { return name; }
    /**
     * Only op decides here, whereas Bukkit also applies each permission's default and grants.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(Component message) {
        System.out.println(name + ": " + MiniMessage.miniMessage().serialize(message));
    }
}
