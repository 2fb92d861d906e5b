package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class CraftItemEvent extends InventoryClickEvent {

    public CraftItemEvent(Inventory inventory) {
        super(inventory);
    }
}
