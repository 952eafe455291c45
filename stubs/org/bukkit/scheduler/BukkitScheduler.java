// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private final List<Thread> threads = new ArrayList<>();
    private long currentTick;

    public long getCurrentTick() { return currentTick; }

    /**
     * Returns void, where Bukkit returns a BukkitTask.
     */
    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.computeIfAbsent(currentTick + Math.max(delay, 1), tick -> new ArrayList<>()).add(task);
    }

    public void runTask(JavaPlugin plugin, Runnable task) { runTaskLater(plugin, task, 1); }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task);
        threads.add(thread);
        thread.start();
    }

    // Threads end first, so the same commands give the same ticks
    public void tick() throws InterruptedException {
        // Joins every async thread before running due tasks; Bukkit's scheduler never waits for
        // async tasks.
        for (Thread thread : threads) thread.join();
        threads.clear();
        List<Runnable> due;
        synchronized (this) {
            due = tasks.remove(++currentTick);
        }
        if (due == null) return;
        for (Runnable task : due) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
