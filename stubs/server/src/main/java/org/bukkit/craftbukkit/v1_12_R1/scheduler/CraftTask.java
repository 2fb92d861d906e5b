/*
 * Here cancel only sets a flag, whereas CraftBukkit's cancel has the scheduler cancel the task by
 * its id.
 */
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for the host: a task of a plug-in and the tick it is due at.
 */
public class CraftTask implements BukkitTask {

    private final int id;
    private final Plugin owner;
    final Runnable task;
    final boolean sync;
    final long dueTick;
    volatile boolean cancelled;

    CraftTask(int id, Plugin owner, Runnable task, boolean sync, long dueTick) {
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.dueTick = dueTick;
    }

    @Override
    public int getTaskId() {
        return id;
    }

    @Override
    public Plugin getOwner() {
        return owner;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
