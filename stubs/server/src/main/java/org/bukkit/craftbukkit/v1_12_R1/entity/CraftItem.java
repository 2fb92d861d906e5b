package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the host: an item lying in a world.
 */
public class CraftItem extends CraftEntity implements Item {

    private final ItemStack item;

    public CraftItem(CraftWorld world, Location location, ItemStack item) {
        super(world, EntityType.DROPPED_ITEM, location);
        this.item = item;
    }

    @Override
    public ItemStack getItemStack() {
        // Returns the constructor's own stack object, where CraftBukkit wraps the entity's item.
        return item;
    }
}
