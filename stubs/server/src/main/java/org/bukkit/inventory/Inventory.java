package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: slots of items.
 */
public interface Inventory {

    String getName();

    boolean contains(Material material);

    boolean contains(int materialId);

    void clear();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
