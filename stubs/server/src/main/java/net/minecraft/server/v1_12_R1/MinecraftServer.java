package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * Stand-in for the v1_12_R1 server internals: the game server behind CraftServer.
 */
public class MinecraftServer {

    public final CraftServer server;

    public MinecraftServer(CraftServer server) {
        this.server = server;
    }

    public WorldServer getWorldServer(int dimension) {
        return server.getWorldHandles().get(dimension);
    }
}
