/*
 * SpawnReason lists only five of Bukkit's many spawn reasons.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/**
 * Stand-in for the Bukkit API.
 */
public class CreatureSpawnEvent extends EntitySpawnEvent {

    public enum SpawnReason {
        NATURAL, SPAWNER, EGG, SPAWNER_EGG, CUSTOM
    }

    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
        super(spawnee);
        this.spawnReason = spawnReason;
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
    }
}
