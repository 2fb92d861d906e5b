package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Stand-in for the Bukkit API: a thrown bottle o' enchanting breaks and releases experience.
 */
public class ExpBottleEvent extends EntityEvent {

    private int exp;

    public ExpBottleEvent(Entity bottle, int exp) {
        super(bottle);
        this.exp = exp;
    }

    public int getExperience() {
        return exp;
    }

    public void setExperience(int exp) {
        this.exp = exp;
    }
}
