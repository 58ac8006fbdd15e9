// Stand-in for the Paper server API: a player on the console host.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private Location location;

    public Player(String name, Location location) { super(name); this.location = location; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8)); }
    public Location getLocation() { return location; }
    /**
     * This always moves the player and returns true with no PlayerTeleportEvent, whereas Bukkit
     * fires one, which can cancel it.
     */
    public boolean teleport(Location to) { location = to; return true; }
}
