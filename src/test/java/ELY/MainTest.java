/*
 * Runs the plugin named in plugin.yml on the stub Bukkit server. Each test writes a song, types
 * commands as Steve (with a leading /) or as the console, runs 12 ticks and checks the captured
 * System.out. The stub Player prints each sound there as name, @tick, sound and pitch.
 */
package ELY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Test;

public class MainTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * JUnit makes a new MainTest for each test, which gives a fresh buffer and a fresh Server;
     * that Server repoints Bukkit.server and starts at tick 0.
     */
    private final Server server = new Server("Steve", "Alex");
    private JavaPlugin plugin;

    // Loads Main, writes song s, types the lines, runs 12 ticks
    private String play(String song, String... lines) throws Exception {
        System.setOut(new PrintStream(out, true, "UTF-8"));
        plugin = server.load(Path.of("target/plugins").toFile());
        Path songs = Files.createDirectories(Path.of("target/plugins/ELY_Music_Plugin/canciones"));
        Files.writeString(songs.resolve("s.txt"), song);
        // fuera.txt lies beside canciones, not in it, so ../fuera names a real file outside the
        // songs folder.
        Files.writeString(songs.resolveSibling("fuera.txt"), song);
        for (String line : lines) server.dispatch(line);
        // Twelve ticks take currentTick to 12, so tasks due at ticks 1 to 12 run, including the
        // tick-11 note.
        for (int i = 0; i < 12; i++) Bukkit.getScheduler().tick();
        return out.toString("UTF-8");
    }

    @Test
    public void playerHearsSongAlone() throws Exception {
        play("BLOCK_NOTE_BLOCK_HARP,1;BLOCK_NOTE_BLOCK_BASS,0.5:0.5\n\nsin tiempo\nBLOCK_NOTE_BLOCK_BELL,2:1", "/musica s");
        plugin.onDisable();
        // The exact match means the blank line and the line with no ':' print nothing.
        assertEquals("§a[ELY_Music_Plugin] Plugin Activo!\nSteve @2 BLOCK_NOTE_BLOCK_HARP 1.0\n"
                + "Steve @2 BLOCK_NOTE_BLOCK_BASS 0.5\nSteve @11 BLOCK_NOTE_BLOCK_BELL 2.0\n"
                + "§c[ELY_Music_Plugin] Plugin Desactivado!\n", out.toString("UTF-8"));
    }

    @Test
    public void consolePlaysToEveryone() throws Exception {
        // A console line reaches every online player, in list order.
        assertTrue(play("BLOCK_NOTE_BLOCK_BIT,1:1", "musica s").endsWith("Steve @2 BLOCK_NOTE_BLOCK_BIT 1.0\nAlex @2 BLOCK_NOTE_BLOCK_BIT 1.0\n"));
    }

    @Test
    public void mistakesAreTold() throws Exception {
        String printed = play("NADA,1;BLOCK_NOTE_BLOCK_BIT,1:1\nBLOCK_NOTE_BLOCK_BELL,1:x", "/musica", "/musica nada", "/musica ../fuera", "/musica s");
        for (String told : new String[] {"Uso correcto", "nada no existe", "../fuera no existe",
                "inválido: NADA", "error al reproducir", "Steve @2 BLOCK_NOTE_BLOCK_BIT"}) {
            assertTrue(told, printed.contains(told));
        }
    }
}
