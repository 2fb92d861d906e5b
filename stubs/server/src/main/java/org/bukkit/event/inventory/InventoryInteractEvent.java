package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class InventoryInteractEvent extends InventoryEvent {

    public InventoryInteractEvent(Inventory inventory) {
        super(inventory);
    }
}
