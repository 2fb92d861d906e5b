package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: a slime, sized 0.51 blocks per size step.
 */
public class EntitySlime extends EntityLiving {

    private int size = 1;

    public EntitySlime(World world) {
        super(world);
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = size;
        setSize(0.51F * size, 0.51F * size);
    }

    public int getSize() {
        return size;
    }
}
