package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals.
 */
public abstract class EntityHuman extends EntityLiving {

    protected EntityHuman(World world) {
        super(world);
    }
}
