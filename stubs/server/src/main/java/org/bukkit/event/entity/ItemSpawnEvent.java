/*
 * Like the other stub events, it declares no handler list.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Item;

/**
 * Stand-in for the Bukkit API.
 */
public class ItemSpawnEvent extends EntitySpawnEvent {

    public ItemSpawnEvent(Item spawnee) {
        super(spawnee);
    }

    @Override
    public Item getEntity() {
        return (Item) entity;
    }
}
