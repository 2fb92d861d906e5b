package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in helper: the player and cancel flag shared by the block events a player causes.
 */
abstract class BlockPlayerEvent extends BlockEvent implements Cancellable {

    private final Player player;
    private boolean cancel;

    BlockPlayerEvent(Block block, Player player) {
        super(block);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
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
