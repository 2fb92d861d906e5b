package net.minecraft.server.v1_12_R1;

/**
 * Stand-in for the v1_12_R1 server internals: a change of game state, such as 4 (show credits).
 */
public class PacketPlayOutGameStateChange implements Packet {

    public final int reason;
    public final float value;

    public PacketPlayOutGameStateChange(int reason, float value) {
        this.reason = reason;
        this.value = value;
    }
}
