// Stand-in for a Bukkit server.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final BukkitScheduler scheduler = new BukkitScheduler();
    final List<Player> players = new ArrayList<>();
    private JavaPlugin plugin;
    private Map<?, ?> commands;

    public Server(String... names) {
        for (String name : names) players.add(new Player(name));
        Bukkit.server = this;
    }

    public ConsoleCommandSender getConsoleSender() { return new ConsoleCommandSender(); }

    public JavaPlugin load(File pluginsFolder) throws Exception {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<?, ?>) yml.get("commands");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) yml.get("name")));
        plugin.onEnable();
        return plugin;
    }

    // "/..." is typed by the first player
    public void dispatch(String line) {
        CommandSender sender = line.startsWith("/") ? players.get(0) : getConsoleSender();
        String[] words = line.replaceFirst("^/", "").split(" ");
        // Only exact names under commands in plugin.yml match; Bukkit also lowercases the label,
        // accepts aliases and checks the permission first.
        if (commands.containsKey(words[0])) {
            // The result of onCommand is dropped; Bukkit sends the plugin.yml usage text when it
            // is false.
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command.");
        }
    }

    // Arguments: the players' names
    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        JavaPlugin plugin = server.load(new File("plugins"));
        new Thread(() -> {
            Scanner in = new Scanner(System.in);
            for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
                String typed = line;
                server.scheduler.runTask(plugin, () -> server.dispatch(typed));
            }
            server.scheduler.runTask(plugin, () -> {
                plugin.onDisable();
                System.exit(0);
            });
        }).start();
        while (true) {
            server.scheduler.tick();
            Thread.sleep(50);
        }
    }
}
