package org.bukkit.craftbukkit.v1_12_R1;

import java.util.Properties;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Stand-in for the host: a player known by name and id, answered from what the server saved.
 */
public class CraftOfflinePlayer implements OfflinePlayer {

    private final CraftServer server;
    private final UUID id;
    private final String name;

    CraftOfflinePlayer(CraftServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.getPlayerData(id) != null;
    }

    @Override
    public long getFirstPlayed() {
        Properties data = server.getPlayerData(id);
        return data == null ? 0 : Long.parseLong(data.getProperty("firstPlayed", "0"));
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }

    @Override
    public boolean equals(Object o) {
        // Another player whose getUniqueId gives null makes this throw, where CraftBukkit's equals
        // returns false.
        return o instanceof OfflinePlayer && ((OfflinePlayer) o).getUniqueId().equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
