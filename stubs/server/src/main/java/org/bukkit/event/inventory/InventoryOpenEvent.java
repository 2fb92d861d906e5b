package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class InventoryOpenEvent extends InventoryEvent {

    public InventoryOpenEvent(Inventory inventory) {
        super(inventory);
    }
}
