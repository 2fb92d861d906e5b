package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

/**
 * Stand-in for the v1_12_R1 server internals: a world and its saved data such as maps.
 */
public abstract class World {

    public final PersistentCollection worldMaps = new PersistentCollection();
    private final CraftWorld world;

    protected World(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    /** Stores saved data, such as a map, under its id. */
    public void a(String id, PersistentBase data) {
        worldMaps.a(id, data);
    }

    /** The saved data of that class with that id, or null. */
    public PersistentBase a(Class<? extends PersistentBase> clazz, String id) {
        return worldMaps.get(clazz, id);
    }
}
