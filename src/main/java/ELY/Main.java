/*
 * Bukkit plugin that plays note sequences from text files in a "canciones" folder under the plugin
 * data folder. The /musica command reads the file off the main thread, then schedules one delayed
 * task per line, and that task queues each sound on the main thread. A line's delay is added after
 * that line is scheduled, so it sets the gap before the next line. Sounds go to the sending
 * player, or to every online player when a non-player sends the command.
 */
package ELY;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
    @Override
    public void onEnable() {
        ConsoleCommandSender console = getServer().getConsoleSender();
        console.sendMessage("§a[ELY_Music_Plugin] Plugin Activo!");
    }

    @Override
    public void onDisable() {
        ConsoleCommandSender console = getServer().getConsoleSender();
        console.sendMessage("§c[ELY_Music_Plugin] Plugin Desactivado!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("musica")) {
            if (args.length < 1) {
                sender.sendMessage("§cUso correcto: /musica <nombre_de_la_cancion>");
                return true;
            }

            String songName = args[0];
            // Captured before going async so the scheduled tasks know whether to play for one
            // player or for everyone.
            final Player player = sender instanceof Player ? (Player) sender : null;

            Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
                try {
                    // Both paths are normalized so startsWith compares resolved forms; a name like
                    // "../x" resolves outside the folder and is rejected.
                    Path songsDir = Paths.get(getDataFolder().toString(), "canciones").toAbsolutePath().normalize();
                    Path songPath = songsDir.resolve(songName + ".txt").normalize();

                    // Only files inside the songs folder may be played
                    if (!songPath.startsWith(songsDir) || !Files.exists(songPath)) {
                        sender.sendMessage("§cLa canción " + songName + " no existe.");
                        return;
                    }

                    List<String> lines = Files.readAllLines(songPath);
                    long tickDelay = 0;

                    for (String line : lines) {
                        if (line.trim().isEmpty()) continue;

                        // Expected form is "SOUND,pitch;SOUND,pitch:seconds"; lines with no colon
                        // or more than one colon are skipped.
                        String[] parts = line.split(":");
                        if (parts.length != 2) continue;

                        String[] sounds = parts[0].split(";");
                        // Seconds become ticks at 20 per second, truncated: 0.25 gives 5, 0.01
                        // gives 0.
                        long delayTicks = (long) (Float.parseFloat(parts[1]) * 20);

                        // The first line starts at tick 0; with "A,1:0.5" then "B,1:1", A plays at
                        // tick 0 and B at tick 10.
                        Bukkit.getScheduler().runTaskLater(Main.this, () -> {
                            for (String soundEntry : sounds) {
                                Bukkit.getScheduler().runTask(Main.this, () -> {
                                    String[] soundParts = soundEntry.split(",");
                                    if (soundParts.length != 2) return;

                                    // Runs later in its own task, so a non-numeric pitch is not
                                    // caught by the outer try.
                                    float pitch = Float.parseFloat(soundParts[1]);

                                    Sound sound;
                                    try {
                                        // Names are uppercased before lookup, so "block_note_harp"
                                        // and "BLOCK_NOTE_HARP" match.
                                        sound = Sound.valueOf(soundParts[0].toUpperCase());
                                    } catch (IllegalArgumentException e) {
                                        sender.sendMessage("§cSonido inválido: " + soundParts[0]);
                                        return;
                                    }

                                    if (player != null) {
                                        player.playSound(player.getLocation(), sound, 1.0f, pitch);
                                    } else {
                                        for (Player p : Bukkit.getOnlinePlayers()) {
                                            p.playSound(p.getLocation(), sound, 1.0f, pitch);
                                        }
                                    }
                                });
                            }
                        }, tickDelay);

                        tickDelay += delayTicks;
                    }
                } catch (Exception e) {
                    sender.sendMessage("§cOcurrió un error al reproducir la canción: " + e.getMessage());
                }
            });

            return true;
        }
        return false;
    }
}
