// Stand-in for the Paper server API: a command that plugin.yml declares.
package org.bukkit.command;

public abstract class Command {
}
