package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API.
 */
public class PlayerUnregisterChannelEvent extends PlayerEvent {

    public PlayerUnregisterChannelEvent(Player who) {
        super(who);
    }
}
