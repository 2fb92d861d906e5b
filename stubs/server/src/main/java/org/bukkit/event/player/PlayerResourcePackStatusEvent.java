package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API.
 */
public class PlayerResourcePackStatusEvent extends PlayerEvent {

    public PlayerResourcePackStatusEvent(Player who) {
        super(who);
    }
}
