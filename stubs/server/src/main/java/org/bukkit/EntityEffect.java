package org.bukkit;

/**
 * Stand-in for the Bukkit API: animations an entity plays.
 */
public enum EntityEffect {
    HURT, DEATH, WOLF_HEARTS
}
