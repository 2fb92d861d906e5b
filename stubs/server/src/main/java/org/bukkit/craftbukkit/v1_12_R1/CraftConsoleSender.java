package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the host: the server console, which may do everything; what it is told is logged.
 */
public class CraftConsoleSender implements CommandSender {

    private final CraftServer server;

    CraftConsoleSender(CraftServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.getLogger().info(message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
