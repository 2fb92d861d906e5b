package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * Stand-in for the Bukkit API: a 16 x 256 x 16 column of a world.
 */
public interface Chunk {

    int getX();

    int getZ();

    World getWorld();

    Block getBlock(int x, int y, int z);

    BlockState[] getTileEntities();

    boolean isLoaded();

    boolean load(boolean generate);
}
