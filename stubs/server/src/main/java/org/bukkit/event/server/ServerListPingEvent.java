/*
 * maxPlayers is fixed here; Bukkit's event also has setMaxPlayers and a server icon.
 */
package org.bukkit.event.server;

import java.net.InetAddress;

import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API: a client lists the server and is shown its MOTD.
 */
public class ServerListPingEvent extends Event {

    private final InetAddress address;
    private String motd;
    private final int numPlayers;
    private final int maxPlayers;

    public ServerListPingEvent(InetAddress address, String motd, int numPlayers, int maxPlayers) {
        this.address = address;
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public InetAddress getAddress() {
        return address;
    }

    public String getMotd() {
        return motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }
}
