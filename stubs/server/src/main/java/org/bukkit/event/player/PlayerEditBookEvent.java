package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API.
 */
public class PlayerEditBookEvent extends PlayerEvent {

    public PlayerEditBookEvent(Player who) {
        super(who);
    }
}
