// Stand-in for the Paper server API: the static view of the running console host.
package org.bukkit;

public final class Bukkit {
    static Server server;

    public static World getWorld(String name) { return server.worlds.get(name); }
}
