/*
 * Sets up the plugin when the server enables it. It makes sure the data folder holds config.yml,
 * messages.yml and portals.yml, loads the messages, builds the PortalManager and reads the stored
 * portals. Then it wires one PortalCommand object as the "portal" executor, the tab completer and
 * a listener, and registers PortalListener. The order matters because commands call getMessage and
 * getPortalManager as soon as they are registered. On disable it writes the portals back to disk.
 */
package me.plugins.portalsystem;

import java.io.File;

import me.plugins.portalsystem.commands.PortalCommand;
import me.plugins.portalsystem.listeners.PortalListener;
import me.plugins.portalsystem.managers.PortalManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PortalSystem extends JavaPlugin {

    /**
     * Set in onEnable and read through getInstance, so it is null before the plugin is enabled.
     */
    private static PortalSystem instance;
    private PortalManager portalManager;
    private YamlConfiguration messagesConfig;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    @Override
    public void onEnable() {
        instance = this;
        // Default files must exist before loadMessages and loadPortals read them.
        saveDefaultConfig();
        createCustomConfigs();
        loadMessages();

        // Initialize Portal Manager
        portalManager = new PortalManager(this);
        portalManager.loadPortals();

        // Register Commands and Listeners
        PortalCommand portalCmd = new PortalCommand(this);
        // getCommand returns null unless plugin.yml declares "portal", so that declaration is a
        // precondition of this line.
        getCommand("portal").setExecutor(portalCmd);
        getCommand("portal").setTabCompleter(portalCmd);
        getServer().getPluginManager().registerEvents(new PortalListener(this), this);
        // The same object that holds the selections also receives quit events, so it can drop a
        // player's points.
        getServer().getPluginManager().registerEvents(portalCmd, this); // Listen for quits to clear temp data

        getLogger().info("PortalSystem has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        // portalManager stays null if onEnable failed before creating it, so there is nothing to
        // save.
        if (portalManager != null) {
            portalManager.savePortals();
        }
        getLogger().info("PortalSystem has been disabled.");
    }

    private void createCustomConfigs() {
        File folder = getDataFolder();
        if (!folder.exists()) folder.mkdirs();

        File messagesFile = new File(folder, "messages.yml");
        // saveResource copies the file from the plugin jar, so each default file must be bundled
        // there. Passing false never overwrites an existing file.
        if (!messagesFile.exists()) saveResource("messages.yml", false);

        File portalsFile = new File(folder, "portals.yml");
        if (!portalsFile.exists()) saveResource("portals.yml", false);
    }

    /**
     * Public so the message file can be re-read later. Each call replaces the whole
     * messagesConfig.
     */
    public void loadMessages() {
        File file = new File(getDataFolder(), "messages.yml");
        messagesConfig = YamlConfiguration.loadConfiguration(file);
    }

    public Component getMessage(String key) {
        // A key absent from messages.yml still yields text. For example, a missing "pos1-set"
        // renders as red "Message missing: pos1-set".
        String msg = messagesConfig.getString(key, "<red>Message missing: " + key);
        return miniMessage.deserialize(msg);
    }

    public static PortalSystem getInstance() { return instance; }
    public PortalManager getPortalManager() { return portalManager; }
}
