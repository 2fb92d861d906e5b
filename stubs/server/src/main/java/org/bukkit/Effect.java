package org.bukkit;

/**
 * Stand-in for the Bukkit API: visual and sound effects played at a location.
 */
public enum Effect {
    CLICK1, CLICK2, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, GHAST_SHRIEK, BLAZE_SHOOT, SMOKE,
    MOBSPAWNER_FLAMES, ENDER_SIGNAL
}
