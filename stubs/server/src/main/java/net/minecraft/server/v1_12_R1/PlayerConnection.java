package net.minecraft.server.v1_12_R1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the v1_12_R1 server internals: a player's connection. No game client is attached to
 * the stand-in, so packets are kept in the order sent instead of being written to a socket.
 */
public class PlayerConnection {

    public final NetworkManager networkManager;
    public final EntityPlayer player;
    public final List<Packet> sent = new CopyOnWriteArrayList<>();

    public PlayerConnection(NetworkManager networkManager, EntityPlayer player) {
        this.networkManager = networkManager;
        this.player = player;
        player.playerConnection = this;
    }

    public void sendPacket(Packet packet) {
        sent.add(packet);
    }
}
