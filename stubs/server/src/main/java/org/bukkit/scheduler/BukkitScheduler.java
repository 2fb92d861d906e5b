package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: sync tasks run on the main thread's ticks (20 a second), async
 * tasks on other threads.
 */
public interface BukkitScheduler {

    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

    List<BukkitTask> getPendingTasks();

    void cancelTasks(Plugin plugin);
}
