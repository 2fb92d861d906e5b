package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API.
 */
public class PlayerArmorStandManipulateEvent extends PlayerEvent {

    public PlayerArmorStandManipulateEvent(Player who) {
        super(who);
    }
}
