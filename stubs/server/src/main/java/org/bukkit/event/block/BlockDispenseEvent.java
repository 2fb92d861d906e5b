package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Stand-in for the Bukkit API.
 */
public class BlockDispenseEvent extends BlockEvent {

    public BlockDispenseEvent(Block block) {
        super(block);
    }
}
