/*
 * Keeps portals in a name-keyed map and mirrors them to portals.yml under "portals.<name>". Each
 * entry stores the world name, region corners p1 and p2, and destination corners tp1 and tp2.
 * loadPortals rebuilds the map from the file. createPortal and addDestination change the map and
 * then call savePortals, which rewrites the whole section from the map. Per-player cooldown
 * expiries live only in memory and are not saved.
 */
package me.plugins.portalsystem.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.plugins.portalsystem.PortalSystem;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PortalManager {

    private final PortalSystem plugin;
    private final File portalsFile;
    private FileConfiguration portalsConfig;
    
    /**
     * Keys equal PortalData.name. getPortals hands out this same map, so callers see and change
     * live state.
     */
    private final Map<String, PortalData> portals = new HashMap<>();
    /**
     * Maps a player UUID to the epoch millisecond at which that player's cooldown ends.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    // Internal class to hold portal data
    public static class PortalData {
        public String name;
        public String worldName;
        /**
         * p1 and p2 bound the portal region. tp1 and tp2 stay null until addDestination sets them.
         */
        public Location p1, p2, tp1, tp2;

        public PortalData(String name, String worldName, Location p1, Location p2, Location tp1, Location tp2) {
            this.name = name;
            this.worldName = worldName;
            this.p1 = p1;
            this.p2 = p2;
            this.tp1 = tp1;
            this.tp2 = tp2;
        }
    }

    public PortalManager(PortalSystem plugin) {
        this.plugin = plugin;
        this.portalsFile = new File(plugin.getDataFolder(), "portals.yml");
    }

    public void loadPortals() {
        portals.clear();
        // With no file, the map stays empty and portalsConfig stays null, so savePortals later
        // starts from an empty configuration.
        if (!portalsFile.exists()) return;

        portalsConfig = YamlConfiguration.loadConfiguration(portalsFile);
        ConfigurationSection section = portalsConfig.getConfigurationSection("portals");
        
        if (section == null) return;

        // getKeys(false) returns only the direct children, which are the portal names.
        for (String key : section.getKeys(false)) {
            String path = "portals." + key;
            // A portal whose world is not loaded is skipped without a log line. Because
            // savePortals writes only the map, that portal is left out of the file at the next
            // save.
            String worldName = section.getString(key + ".world");
            
            // Validation: Skip portal if world was deleted
            if (worldName == null || Bukkit.getWorld(worldName) == null) continue;

            Location p1 = portalsConfig.getLocation(path + ".p1");
            Location p2 = portalsConfig.getLocation(path + ".p2");
            Location tp1 = portalsConfig.getLocation(path + ".tp1");
            Location tp2 = portalsConfig.getLocation(path + ".tp2");

            // Only the region corners are required. A missing tp1 or tp2 loads as null, as it does
            // for a portal that has no destination yet.
            if (p1 != null && p2 != null) {
                portals.put(key, new PortalData(key, worldName, p1, p2, tp1, tp2));
            } else {
                plugin.getLogger().warning("Portal '" + key + "' has invalid region bounds. Skipping.");
            }
        }
    }

    public void savePortals() {
        if (portalsConfig == null) portalsConfig = new YamlConfiguration();
        // Clearing the section first means only portals still in the map are written.
        portalsConfig.set("portals", null);

        for (PortalData data : portals.values()) {
            String path = "portals." + data.name;
            portalsConfig.set(path + ".world", data.worldName);
            portalsConfig.set(path + ".p1", data.p1);
            portalsConfig.set(path + ".p2", data.p2);
            portalsConfig.set(path + ".tp1", data.tp1);
            portalsConfig.set(path + ".tp2", data.tp2);
        }

        try {
            File parent = portalsFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            // Writes the whole file on every change, so each create or add costs one full rewrite.
            portalsConfig.save(portalsFile);

        } catch (IOException e) {
            plugin.getLogger().severe("Could not save portals.yml!");
            e.printStackTrace();
        }
    }

    public void createPortal(String name, Location p1, Location p2) {
        // The world comes from p1 alone. Passing null destinations resets any earlier ones for
        // this name.
        portals.put(name, new PortalData(name, p1.getWorld().getName(), p1, p2, null, null));
        savePortals();
    }

    public void addDestination(String name, Location tp1, Location tp2) {
        PortalData data = portals.get(name);
        // An unknown name changes nothing and does not save.
        if (data != null) {
            data.tp1 = tp1;
            data.tp2 = tp2;
            savePortals();
        }
    }

    public Map<String, PortalData> getPortals() {
        return portals;
    }

    public boolean isOnCooldown(Player player) {
        Long expiry = cooldowns.get(player.getUniqueId());
        if (expiry == null) return false;
        // Strictly greater, so a player is still on cooldown at exactly the expiry millisecond.
        // Expired entries are removed only when checked here.
        if (System.currentTimeMillis() > expiry) {
            cooldowns.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    public void setCooldown(Player player) {
        int seconds = plugin.getConfig().getInt("cooldown", 3);
        // The default of 3 seconds gives now + 3000 ms. The 1000L multiplier makes the product a
        // long, so large configured values do not overflow int.
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + (seconds * 1000L));
    }
}
