/*
 * Handles the /otp command: a player holding the offline-teleport permission names a target, and
 * is moved to that target's current location if the name resolves to an OfflinePlayer whose
 * getPlayer() is non-null, which is only the case while the target is online. Every other outcome
 * just sends a coloured message to the sender.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OfflineTeleportCommand implements CommandExecutor {
    
    private final LumenTech plugin;
    
    public OfflineTeleportCommand(LumenTech plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {

        // Both conditions must hold, so a sender that is not a Player, such as the console, gets
        // the permission-lack message even when it has the node; this also keeps the cast below
        // from failing.
        if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.TELEPORT_OFFLINE.node) && cs instanceof Player) {

            if (args.length == 1) {
                OfflinePlayer op = STATIC.getOfflinePlayer(args[0]);
                Player person = (Player)cs;
                Location loc = null;
                if (op != null) {
                    Player p = op != null ? op.getPlayer() : null;
                    if (p != null) {
                        loc = p.getLocation();
                        person.teleport(loc);
                        cs.sendMessage("§aTeleported to " + p.getName() + "'s last location.");
                    } else {
                        cs.sendMessage("§cThat player is not available.");
                    }
                } else {
                    cs.sendMessage("§cThat player is not available.");
                }
            } else {
                cs.sendMessage("§c/otp <name>");
            }
        } else {
            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.TELEPORT_OFFLINE.node));
        }
        
        return true;
    }
    
}
