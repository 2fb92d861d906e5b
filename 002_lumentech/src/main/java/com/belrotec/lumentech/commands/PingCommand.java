/*
 * Handles a ping lookup: a sender who passes STATIC.USER_HAS_PERMISSION with the debug,
 * player-info and staff nodes names one player, who is resolved with STATIC.getPlayer, and the
 * ping is fetched through STATIC_CRAFTBUKKIT.getPing.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.STATIC_CRAFTBUKKIT;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PingCommand implements CommandExecutor {
    
    private final LumenTech plugin;
    
    public PingCommand(LumenTech plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {

        if (STATIC.USER_HAS_PERMISSION(cs, new String[] {STATIC.PERMISSION.DEBUG.node, STATIC.PERMISSION.PLAYERINFO.node, STATIC.PERMISSION.STAFF.node})) {
            
            if (args.length == 1) {
                Player p = STATIC.getPlayer(args[0]);
                if (p != null) {
                    int ping = STATIC_CRAFTBUKKIT.getPing(p);
                    cs.sendMessage("§dPing for " + p.getName() + " is " + ping);
                } else {
                    cs.sendMessage("§cThat player is not available.");
                }
            } else {
                cs.sendMessage("§c/pang <name>");
                cs.sendMessage("§ctells you the ping of a user in question.");
            }
        } else {
            // The denial message names only the debug node, although the check above is given
            // three.
            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.DEBUG.node));
        }
        
        // Returning true in every branch keeps Bukkit from also printing the usage text, since
        // each branch has already replied.
        return true;
    }
    
}
