package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * Stand-in for the host: a 16 x 16 column of a world, by chunk coordinates.
 */
public class CraftChunk implements Chunk {

    private final CraftWorld world;
    private final int x;
    private final int z;

    CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Block getBlock(int bx, int by, int bz) {
        return world.getBlockAt((x << 4) + bx, by, (z << 4) + bz);
    }

    @Override
    public BlockState[] getTileEntities() {
        return world.getTileEntities(x, z);
    }

    @Override
    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    /** Every chunk of the flat world exists, so loading always succeeds. */
    @Override
    public boolean load(boolean generate) {
        world.loadChunk(x, z);
        return true;
    }
}
