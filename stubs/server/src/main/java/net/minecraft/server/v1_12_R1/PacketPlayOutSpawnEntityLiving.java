package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: makes a living entity appear on the client.
 */
public class PacketPlayOutSpawnEntityLiving implements Packet {

    public final EntityLiving entity;

    public PacketPlayOutSpawnEntityLiving(EntityLiving entity) {
        this.entity = entity;
    }
}
