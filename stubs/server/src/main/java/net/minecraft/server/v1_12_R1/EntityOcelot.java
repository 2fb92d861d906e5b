package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals.
 */
public class EntityOcelot extends EntityLiving {

    public EntityOcelot(World world) {
        super(world);
    }
}
