// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;

    public Player(String name) { this.name = name; }

    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

    public Location getLocation() { return new Location(); }

    /**
     * Prints instead of playing; location and volume are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(name + " @" + Bukkit.getScheduler().getCurrentTick() + " " + sound + " " + pitch);
    }
}
