package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals.
 */
public class PlayerInteractManager {

    public final World world;

    public PlayerInteractManager(World world) {
        this.world = world;
    }
}
