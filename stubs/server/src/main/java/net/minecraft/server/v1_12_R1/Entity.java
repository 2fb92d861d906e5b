/*
 * Keeps position, size and the invisible flag as plain fields. Here setPosition only stores the
 * coordinates, while the server's Entity also moves its bounding box.
 */
package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: an entity's position, size and visibility.
 */
public abstract class Entity {

    public final World world;
    public double locX, locY, locZ;
    public float width = 0.6F, length = 1.8F;
    private boolean invisible;

    protected Entity(World world) {
        this.world = world;
    }

    public void setPosition(double x, double y, double z) {
        locX = x;
        locY = y;
        locZ = z;
    }

    public void setSize(float width, float length) {
        this.width = width;
        this.length = length;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return invisible;
    }
}
