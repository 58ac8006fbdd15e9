package me.plugins.portalsystem.listeners;

import java.util.Random;

import me.plugins.portalsystem.PortalSystem;
import me.plugins.portalsystem.managers.PortalManager;
import me.plugins.portalsystem.managers.PortalManager.PortalData;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Sends a player who walks into a portal's region to a random block of its destination, then
 * starts their cooldown.
 */
public class PortalListener implements Listener {

    private final PortalSystem plugin;
    private final Random random = new Random();

    public PortalListener(PortalSystem plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location to = event.getTo();
        PortalManager manager = plugin.getPortalManager();

        // The first portal whose region holds the player wins, in the order that getPortals()
        // gives.
        for (PortalData data : manager.getPortals().values()) {
            // A portal without a destination does nothing.
            if (data.tp1 == null || data.tp2 == null || !data.worldName.equals(to.getWorld().getName())) continue;
            // These are block coordinates with both corners included: corners 10 and 12 let in 10,
            // 11 and 12, so x 12.9 still counts.
            if (!between(to.getBlockX(), data.p1.getBlockX(), data.p2.getBlockX())
                    || !between(to.getBlockY(), data.p1.getBlockY(), data.p2.getBlockY())
                    || !between(to.getBlockZ(), data.p1.getBlockZ(), data.p2.getBlockZ())) continue;
            // This returns rather than continues, so a player on cooldown is not tried against
            // later portals either.
            if (manager.isOnCooldown(player)) return;

            // The centre of a random block in the destination box, in tp1's world, facing as before.
            player.teleport(new Location(data.tp1.getWorld(),
                    pick(data.tp1.getBlockX(), data.tp2.getBlockX()) + 0.5,
                    pick(data.tp1.getBlockY(), data.tp2.getBlockY()),
                    pick(data.tp1.getBlockZ(), data.tp2.getBlockZ()) + 0.5,
                    to.getYaw(), to.getPitch()));
            // The cooldown starts only once the player has been sent.
            manager.setCooldown(player);
            return;
        }
    }

    // Corners may have been set in either order; both are inside.
    private static boolean between(int value, int a, int b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    private int pick(int a, int b) {
        // One of the |a-b|+1 values from min to max: 101 and 100 give 100 or 101, and equal values
        // give that value.
        return Math.min(a, b) + random.nextInt(Math.abs(a - b) + 1);
    }
}
