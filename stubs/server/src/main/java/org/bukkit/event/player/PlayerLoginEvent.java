/*
 * Lacks Bukkit's hostname and allow(); setResult keeps the old kick message, while disallow
 * replaces both.
 */
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a connection asks to log in; anything but ALLOWED refuses it.
 */
public class PlayerLoginEvent extends PlayerEvent {

    public enum Result {
        ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER
    }

    private final InetAddress address;
    private Result result;
    private String message;

    public PlayerLoginEvent(Player player, InetAddress address, Result result, String message) {
        super(player);
        this.address = address;
        this.result = result;
        this.message = message;
    }

    public InetAddress getAddress() {
        return address;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getKickMessage() {
        return message;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }
}
