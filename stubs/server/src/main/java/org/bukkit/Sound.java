package org.bukkit;

/**
 * Stand-in for the Bukkit API: sounds a player can be made to hear.
 */
public enum Sound {
    ENTITY_BAT_AMBIENT, ENTITY_ENDER_DRAGON_DEATH, ENTITY_GHAST_SCREAM, ENTITY_CREEPER_PRIMED,
    BLOCK_NOTE_PLING
}
