package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: kinds of entity. Spawnable kinds can be made with spawnEntity;
 * alive kinds are living entities.
 */
public enum EntityType {
    DROPPED_ITEM(false, false), EXPERIENCE_ORB(true, false), FALLING_BLOCK(false, false),
    THROWN_EXP_BOTTLE(true, false), FIREWORK(true, false), MINECART(true, false),
    MINECART_CHEST(true, false), MINECART_FURNACE(true, false), MINECART_TNT(true, false),
    MINECART_HOPPER(true, false), MINECART_MOB_SPAWNER(true, false), MINECART_COMMAND(true, false),
    ZOMBIE(true, true), PIG(true, true), OCELOT(true, true), PLAYER(false, true);

    private final boolean spawnable;
    private final boolean alive;

    EntityType(boolean spawnable, boolean alive) {
        this.spawnable = spawnable;
        this.alive = alive;
    }

    public boolean isSpawnable() {
        return spawnable;
    }

    public boolean isAlive() {
        return alive;
    }
}
