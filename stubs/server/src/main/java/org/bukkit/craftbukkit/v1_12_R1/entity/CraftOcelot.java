package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityOcelot;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ocelot;

/**
 * Stand-in for the host.
 */
public class CraftOcelot extends CraftLivingEntity implements Ocelot {

    private final EntityOcelot handle;

    public CraftOcelot(CraftWorld world, Location location) {
        super(world, EntityType.OCELOT, location);
        // This stub builds its own handle, where CraftBukkit wraps the entity the server created.
        handle = new EntityOcelot(world.getHandle());
        handle.setPosition(location.getX(), location.getY(), location.getZ());
    }

    public EntityOcelot getHandle() {
        return handle;
    }
}
