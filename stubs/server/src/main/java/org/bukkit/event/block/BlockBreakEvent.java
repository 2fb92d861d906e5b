package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a player breaks a block; cancelled, the block stays.
 */
public class BlockBreakEvent extends BlockPlayerEvent {

    public BlockBreakEvent(Block block, Player player) {
        super(block, player);
    }
}
