// Stand-in for the Paper server API: a position in a world, with the way it faces.
package org.bukkit;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final double x, y, z;
    private final float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public Block getBlock() { return new Block(this); }

    /**
     * Bukkit's serialize also stores yaw and pitch; this stub keeps only the world and
     * coordinates, so a deserialized location faces 0, 0.
     */
    public Map<String, Object> serialize() { return new TreeMap<>(Map.of("world", world.getName(), "x", x, "y", y, "z", z)); }
    public static Location deserialize(Map<?, ?> m) {
        return new Location(Bukkit.getWorld((String) m.get("world")), d(m.get("x")), d(m.get("y")), d(m.get("z")));
    }
    private static double d(Object o) { return ((Number) o).doubleValue(); }

    @Override
    public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
