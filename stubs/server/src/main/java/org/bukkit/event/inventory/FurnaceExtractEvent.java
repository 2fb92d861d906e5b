/*
 * Carries only the block; Bukkit's version also gives the player, item and experience.
 */
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;

/**
 * Stand-in for the Bukkit API.
 */
public class FurnaceExtractEvent extends BlockEvent {

    public FurnaceExtractEvent(Block block) {
        super(block);
    }
}
