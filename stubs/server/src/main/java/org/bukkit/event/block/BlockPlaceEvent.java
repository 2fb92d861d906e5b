package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a player places a block; cancelled, the placement is undone.
 */
public class BlockPlaceEvent extends BlockPlayerEvent {

    public BlockPlaceEvent(Block placedBlock, Player player) {
        super(placedBlock, player);
    }
}
