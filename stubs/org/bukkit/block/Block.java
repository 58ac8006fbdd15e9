// Stand-in for the Paper server API: the block that a location lies in.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {
    private final Location at;

    public Block(Location at) { this.at = at; }
    public Location getLocation() { return new Location(at.getWorld(), at.getBlockX(), at.getBlockY(), at.getBlockZ()); }
}
