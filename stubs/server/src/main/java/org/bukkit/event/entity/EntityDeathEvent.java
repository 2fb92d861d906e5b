/*
 * Carries no drops or dropped experience, unlike Bukkit's EntityDeathEvent.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/**
 * Stand-in for the Bukkit API.
 */
public class EntityDeathEvent extends EntityEvent {

    public EntityDeathEvent(LivingEntity what) {
        super(what);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }
}
