package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals.
 */
public class EntityMagmaCube extends EntitySlime {

    public EntityMagmaCube(World world) {
        super(world);
    }
}
