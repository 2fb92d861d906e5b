package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API: a player is about to be kicked; cancelled, they stay.
 */
public class PlayerKickEvent extends PlayerCancellableEvent {

    private final String kickReason;

    public PlayerKickEvent(Player playerKicked, String kickReason) {
        super(playerKicked);
        this.kickReason = kickReason;
    }

    public String getReason() {
        return kickReason;
    }
}
