package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Stand-in for the Bukkit API: a mob spawner makes an entity.
 */
public class SpawnerSpawnEvent extends EntitySpawnEvent {

    public SpawnerSpawnEvent(Entity spawnee) {
        super(spawnee);
    }
}
