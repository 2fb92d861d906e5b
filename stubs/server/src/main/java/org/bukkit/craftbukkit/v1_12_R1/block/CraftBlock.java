package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

/**
 * Stand-in for the host: one block position, read from and written to its world.
 */
public class CraftBlock implements Block {

    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        // The applyPhysics flag is ignored here, so no physics ever runs; Bukkit skips the physics
        // update only when the flag is false.
        world.setType(x, y, z, type);
    }

    @Override
    public Block getRelative(int dx, int dy, int dz) {
        return new CraftBlock(world, x + dx, y + dy, z + dz);
    }

    @Override
    public BlockState getState() {
        return world.getContainer(x, y, z) != null ? new CraftContainer(this) : new CraftBlockState(this);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }
}
