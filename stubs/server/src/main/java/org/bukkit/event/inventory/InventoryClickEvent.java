package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

    public InventoryClickEvent(Inventory inventory) {
        super(inventory);
    }
}
