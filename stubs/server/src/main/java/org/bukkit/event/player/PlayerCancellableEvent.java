/*
 * Has no Bukkit counterpart; the two-argument constructor passes the async flag on to Event, and
 * the other leaves it false.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in helper: the cancel flag shared by the cancellable player events.
 */
abstract class PlayerCancellableEvent extends PlayerEvent implements Cancellable {

    private boolean cancel;

    PlayerCancellableEvent(Player who) {
        super(who);
    }

    PlayerCancellableEvent(Player who, boolean async) {
        super(who, async);
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
