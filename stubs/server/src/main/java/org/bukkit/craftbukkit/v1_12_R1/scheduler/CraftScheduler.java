/*
 * Sync tasks wait in one pending list until mainThreadHeartbeat reaches their tick. None of the
 * scheduling methods checks its plugin or task, whereas CraftBukkit throws
 * IllegalArgumentException for a null plugin or task and IllegalPluginAccessException when the
 * plugin is disabled.
 */
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for the host: sync tasks wait for their tick and run on the main thread; async tasks
 * run at once on worker threads and stay pending until they end.
 */
public class CraftScheduler implements BukkitScheduler {

    private final CraftServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final List<CraftTask> pending = new CopyOnWriteArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread");
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    public CraftScheduler(CraftServer server) {
        this.server = server;
    }

    /** One tick of the main thread: runs the sync tasks that are due. */
    public void mainThreadHeartbeat() {
        currentTick++;
        for (CraftTask task : pending) {
            if (task.sync && task.dueTick <= currentTick) {
                pending.remove(task);
                if (!task.cancelled) {
                    try {
                        task.task.run();
                    } catch (Throwable ex) {
                        server.getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for "
                                + task.getOwner().getDescription().getFullName() + " generated an exception", ex);
                    }
                }
            }
        }
    }

    private CraftTask sync(Plugin plugin, Runnable task, long delay) {
        CraftTask t = new CraftTask(ids.incrementAndGet(), plugin, task, true, currentTick + Math.max(0, delay));
        pending.add(t);
        return t;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return sync(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return sync(plugin, task, delay);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return sync(plugin, task, 0).getTaskId();
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        CraftTask t = new CraftTask(ids.incrementAndGet(), plugin, task, false, currentTick);
        pending.add(t);
        workers.execute(() -> {
            try {
                task.run();
            } catch (Throwable ex) {
                server.getLogger().log(Level.WARNING, "Plugin " + plugin.getDescription().getFullName()
                        + " generated an exception while executing task " + t.getTaskId(), ex);
            } finally {
                pending.remove(t);
            }
        });
        return t;
    }

    @Override
    public List<BukkitTask> getPendingTasks() {
        List<BukkitTask> tasks = new ArrayList<>();
        for (CraftTask t : pending) {
            if (!t.cancelled) {
                tasks.add(t);
            }
        }
        return tasks;
    }

    /** Drops the plug-in's waiting sync tasks; async tasks already running finish. */
    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask t : pending) {
            if (t.getOwner() == plugin) {
                t.cancel();
                if (t.sync) {
                    pending.remove(t);
                }
            }
        }
    }

    public void shutdown() {
        workers.shutdownNow();
    }
}
