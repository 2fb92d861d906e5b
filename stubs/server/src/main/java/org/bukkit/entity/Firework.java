package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Stand-in for the Bukkit API.
 */
public interface Firework extends Entity {

    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);
}
