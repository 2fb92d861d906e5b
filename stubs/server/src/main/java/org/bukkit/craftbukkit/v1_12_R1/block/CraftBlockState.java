package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * Stand-in for the host: a copy of a block's type; setType changes the copy, update() the block.
 */
public class CraftBlockState implements BlockState {

    private final Block block;
    private Material type;

    public CraftBlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public boolean update() {
        block.setType(type);
        return true;
    }
}
