package org.bukkit.block;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: a copy of a block's state; changes apply on update().
 */
public interface BlockState {

    Block getBlock();

    Material getType();

    void setType(Material type);

    boolean update();
}
