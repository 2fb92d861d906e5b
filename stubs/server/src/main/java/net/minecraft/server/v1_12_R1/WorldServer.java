package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

/**
 * Stand-in for the v1_12_R1 server internals.
 */
public class WorldServer extends World {

    public WorldServer(CraftWorld world) {
        super(world);
    }
}
