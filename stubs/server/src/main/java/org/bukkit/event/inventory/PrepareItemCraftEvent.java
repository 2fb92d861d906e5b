package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class PrepareItemCraftEvent extends InventoryEvent {

    public PrepareItemCraftEvent(Inventory inventory) {
        super(inventory);
    }
}
