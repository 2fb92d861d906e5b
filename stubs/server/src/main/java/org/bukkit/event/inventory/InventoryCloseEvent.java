package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class InventoryCloseEvent extends InventoryEvent {

    public InventoryCloseEvent(Inventory inventory) {
        super(inventory);
    }
}
