/*
 * Handles /onlinemode: a sender with the toggle permission passes one argument, which is matched
 * case-insensitively against true/t or false/f and handed to STATIC_CRAFTBUKKIT.setOnlineMode. The
 * change is attempted only while STATIC.isCraftbukkitWorking is set, and otherwise the sender gets
 * an explanation instead.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.STATIC_CRAFTBUKKIT;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class OnlineModeCommand implements CommandExecutor {
    
    private final LumenTech plugin;
    
    public OnlineModeCommand(LumenTech plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {

        if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.TOGGLE_ONLINE_MODE.node)) {
            if (args.length == 1) {
                // This flag guards the server-internal call; when it is false no argument is
                // parsed, so even a malformed argument gets the explanation rather than the usage
                // line.
                if (STATIC.isCraftbukkitWorking) {
                    if (args[0].equalsIgnoreCase("true") || args[0].equalsIgnoreCase("t")) {
                        STATIC_CRAFTBUKKIT.setOnlineMode(true);
                        // The reply reads the value back from Bukkit rather than echoing the
                        // argument, so it shows what the server reports after the change.
                        cs.sendMessage("§aOnline mode = " + Bukkit.getOnlineMode());
                    } else if (args[0].equalsIgnoreCase("false") || args[0].equalsIgnoreCase("f")) {
                        STATIC_CRAFTBUKKIT.setOnlineMode(false);
                        cs.sendMessage("§aOnline mode = " + Bukkit.getOnlineMode());
                    } else {
                        cs.sendMessage("§c/onlinemode <true/false>");
                    }
                } else {
                    cs.sendMessage("§c§cThis might work normally, but because of an update to craftbukkit it is currently broken. You'll have to hunt down a new version of this plugin if you want to use this feature again. Sorry. :(");
                }
            } else {
                cs.sendMessage("§c/onlinemode <true/false>");
            }
        } else {
            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.TOGGLE_ONLINE_MODE.node));
        }
        
        return true;
    }
    
}
