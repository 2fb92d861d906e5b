package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API.
 */
public class InventoryCreativeEvent extends InventoryClickEvent {

    public InventoryCreativeEvent(Inventory inventory) {
        super(inventory);
    }
}
