// Stand-in for the Paper server: a console host that loads the plugin in the worlds named on its
// command line, then runs console lines until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final JavaPlugin plugin;

    public Server(File dir, String... worldNames) throws ReflectiveOperationException {
        Bukkit.server = this;
        for (String name : worldNames.length == 0 ? new String[] {"world"} : worldNames) worlds.put(name, new World(name));
        Map<String, Map<String, ?>> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        yml.get("commands").keySet().forEach(name -> commands.put(name, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName("" + yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(dir, "plugins/" + yml.get("name")), commands);
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public void stop() { plugin.onDisable(); }

    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].startsWith("/")) {
            dispatch(new CommandSender("CONSOLE"), w);
            return;
        }
        Player player = players.computeIfAbsent(w[w[0].equals("op") ? 1 : 0],
                name -> new Player(name, new Location(worlds.values().iterator().next(), 0.5, 64, 0.5)));
        if (w[0].equals("op")) player.op = true;
        else if (w[1].equals("quit")) pluginManager.callEvent(new PlayerQuitEvent(player));
        else if (w[1].equals("move")) {
            World world = w.length > 5 ? Objects.requireNonNull(worlds.get(w[5]), "No world " + w[5]) : player.getLocation().getWorld();
            Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            // Paper fires PlayerMoveEvent before the player's position changes and lets a listener
            // cancel the move. This stub moves the player first and has no cancelling, so the
            // printed position is wherever a listener last teleported them.
            player.teleport(to);
            pluginManager.callEvent(new PlayerMoveEvent(player, to));
            System.out.println(player.getName() + " stands at " + player.getLocation());
        } else if (w[1].equals("tab")) {
            String[] args = Arrays.copyOfRange(w, 3, w.length + 1);
            args[args.length - 1] = "";
            System.out.println(command(w[2]).tabComplete(player, w[2].substring(1), args));
        } else dispatch(player, Arrays.copyOfRange(w, 1, w.length));
    }

    private void dispatch(CommandSender sender, String[] w) {
        command(w[0]).execute(sender, w[0].substring(1), Arrays.copyOfRange(w, 1, w.length));
    }

    private PluginCommand command(String typed) {
        return Objects.requireNonNull(commands.get(typed.substring(1)), "Unknown command " + typed);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) server.run(line);
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        server.stop();
    }
}
