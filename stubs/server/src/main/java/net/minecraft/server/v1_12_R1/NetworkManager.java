package net.minecraft.server.v1_12_R1;

import java.net.SocketAddress;

/**
 * Stand-in for the v1_12_R1 server internals: the connection's address.
 */
public class NetworkManager {

    public final SocketAddress socketAddress;

    public NetworkManager(SocketAddress socketAddress) {
        this.socketAddress = socketAddress;
    }
}
