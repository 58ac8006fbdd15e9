/*
 * Runs /portal for players with portal.admin. Each player builds a portal in two stages: set1 and
 * set2 store two region corners, and create passes them to PortalManager under a name. tp1 and tp2
 * then store two destination corners, and add attaches them to an existing portal. Points are kept
 * in four in-memory maps keyed by player UUID and last until the player quits, when onQuit removes
 * all four. Tab completion offers the sub-command names, plus portal names after "add".
 */
package me.plugins.portalsystem.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.plugins.portalsystem.PortalSystem;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PortalCommand implements CommandExecutor, TabCompleter, Listener {

    private final PortalSystem plugin;
    /**
     * pos1 and pos2 hold region corners, and tpPos1 and tpPos2 hold destination corners, one entry
     * per player. Repeating a set command replaces the earlier point.
     */
    private final Map<UUID, Location> pos1 = new HashMap<>();
    private final Map<UUID, Location> pos2 = new HashMap<>();
    private final Map<UUID, Location> tpPos1 = new HashMap<>();
    private final Map<UUID, Location> tpPos2 = new HashMap<>();

    public PortalCommand(PortalSystem plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binding gives player for the rest of the method. The console gets fixed
        // text, not a messages.yml entry.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("portal.admin")) {
            player.sendMessage(plugin.getMessage("no-permission"));
            return true;
        }

        // With no sub-command, only the usage summary is shown and nothing is stored.
        if (args.length == 0) {
            player.sendMessage(Component.text("PortalSystem Commands:", NamedTextColor.GOLD));
            player.sendMessage(Component.text("/portal set1, set2, create <name>, tp1, tp2, add <name>", NamedTextColor.YELLOW));
            return true;
        }

        // Snaps to the block the player stands in, so coordinates are whole numbers. For example,
        // x=10.7, z=-3.2 becomes block x=10, z=-4, because the block lookup floors each
        // coordinate.
        Location loc = player.getLocation().getBlock().getLocation();

        // Only the sub-command is lower-cased. The portal name in args[1] keeps its case and is
        // matched exactly.
        switch (args[0].toLowerCase()) {
            case "set1" -> {
                pos1.put(player.getUniqueId(), loc);
                player.sendMessage(plugin.getMessage("pos1-set"));
            }
            case "set2" -> {
                pos2.put(player.getUniqueId(), loc);
                player.sendMessage(plugin.getMessage("pos2-set"));
            }
            case "tp1" -> {
                tpPos1.put(player.getUniqueId(), loc);
                player.sendMessage(plugin.getMessage("tp1-set"));
            }
            case "tp2" -> {
                tpPos2.put(player.getUniqueId(), loc);
                player.sendMessage(plugin.getMessage("tp2-set"));
            }
            case "create" -> {
                if (args.length < 2) {
                    player.sendMessage(Component.text("Usage: /portal create <name>", NamedTextColor.RED));
                    return true;
                }
                // Both corners are required. Without them, createPortal would get a null corner.
                if (!pos1.containsKey(player.getUniqueId()) || !pos2.containsKey(player.getUniqueId())) {
                    player.sendMessage(plugin.getMessage("missing-pos"));
                    return true;
                }
                // Reusing an existing name replaces that portal, and its destinations start out
                // null again. The stored corners are not cleared, so they can be reused.
                plugin.getPortalManager().createPortal(args[1], pos1.get(player.getUniqueId()), pos2.get(player.getUniqueId()));
                player.sendMessage(plugin.getMessage("portal-created"));
            }
            case "add" -> {
                if (args.length < 2) {
                    player.sendMessage(Component.text("Usage: /portal add <name>", NamedTextColor.RED));
                    return true;
                }
                if (!tpPos1.containsKey(player.getUniqueId()) || !tpPos2.containsKey(player.getUniqueId())) {
                    player.sendMessage(plugin.getMessage("missing-tp-pos"));
                    return true;
                }
                // Checked here because addDestination silently ignores unknown names, so without
                // this check the player would get no feedback.
                if (!plugin.getPortalManager().getPortals().containsKey(args[1])) {
                    player.sendMessage(plugin.getMessage("portal-not-found"));
                    return true;
                }
                plugin.getPortalManager().addDestination(args[1], tpPos1.get(player.getUniqueId()), tpPos2.get(player.getUniqueId()));
                player.sendMessage(plugin.getMessage("dest-added"));
            }
            default -> player.sendMessage(Component.text("Unknown sub-command.", NamedTextColor.RED));
        }
        // Always true, so Bukkit never prints the plugin.yml usage text after any of these
        // branches.
        return true;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        pos1.remove(uuid);
        pos2.remove(uuid);
        tpPos1.remove(uuid);
        tpPos2.remove(uuid);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // args.length is 1 while the first word is being typed. The full list is returned without
        // filtering by what has been typed.
        if (args.length == 1) {
            completions.add("set1");
            completions.add("set2");
            completions.add("create");
            completions.add("tp1");
            completions.add("tp2");
            completions.add("add");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("add")) {
            // Offers the current portal names from the manager's live map, only for "add".
            completions.addAll(plugin.getPortalManager().getPortals().keySet());
        }
        return completions;
    }
}
