package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class InventoryDragEvent extends InventoryInteractEvent {

    public InventoryDragEvent(Inventory inventory) {
        super(inventory);
    }
}
