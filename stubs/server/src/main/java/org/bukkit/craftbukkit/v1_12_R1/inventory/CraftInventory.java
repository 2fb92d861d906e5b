package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the host: a fixed number of item slots.
 */
public class CraftInventory implements Inventory {

    private final String name;
    private final ItemStack[] slots;

    public CraftInventory(String name, int size) {
        this.name = name;
        this.slots = new ItemStack[size];
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized boolean contains(Material material) {
        for (ItemStack item : slots) {
            if (item != null && item.getType() == material) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(int materialId) {
        Material m = Material.getMaterial(materialId);
        return m != null && contains(m);
    }

    @Override
    public synchronized void clear() {
        java.util.Arrays.fill(slots, null);
    }

    @Override
    public synchronized ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public synchronized void setItem(int index, ItemStack item) {
        // Stores the caller's ItemStack object itself, so later changes to it show in the slot,
        // where CraftBukkit stores a copy.
        slots[index] = item == null || item.getType() == Material.AIR ? null : item;
    }
}
