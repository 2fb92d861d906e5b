package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for the host: the state of a chest, hopper or other block that holds items.
 */
public class CraftContainer extends CraftBlockState implements InventoryHolder {

    public CraftContainer(CraftBlock block) {
        super(block);
    }

    @Override
    public Inventory getInventory() {
        return ((CraftWorld) getBlock().getWorld()).getContainer(getBlock().getX(), getBlock().getY(), getBlock().getZ());
    }
}
