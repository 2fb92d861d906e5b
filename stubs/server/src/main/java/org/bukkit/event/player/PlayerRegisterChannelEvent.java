package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API.
 */
public class PlayerRegisterChannelEvent extends PlayerEvent {

    public PlayerRegisterChannelEvent(Player who) {
        super(who);
    }
}
