/*
 * Carries only the block and cannot be cancelled; Bukkit's has source and result items.
 */
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;

/**
 * Stand-in for the Bukkit API.
 */
public class FurnaceSmeltEvent extends BlockEvent {

    public FurnaceSmeltEvent(Block block) {
        super(block);
    }
}
