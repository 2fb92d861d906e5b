package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: data a world keeps under an id.
 */
public abstract class PersistentBase {

    public final String id;

    public PersistentBase(String id) {
        this.id = id;
    }
}
