package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Stand-in for the Bukkit API.
 */
public class SignChangeEvent extends BlockEvent {

    public SignChangeEvent(Block block) {
        super(block);
    }
}
