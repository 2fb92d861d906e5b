package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: shows an effect on an entity.
 */
public class PacketPlayOutEntityEffect implements Packet {

    public final int entityId;
    public final MobEffect effect;

    public PacketPlayOutEntityEffect(int entityId, MobEffect effect) {
        this.entityId = entityId;
        this.effect = effect;
    }
}
