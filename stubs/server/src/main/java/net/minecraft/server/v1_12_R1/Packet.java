package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: a message to a client.
 */
public interface Packet {
}
