/*
 * Command gated by the SOS permission. It creates a JavaMailer and joins all arguments into one
 * message, then confirms to the sender that the text is on its way.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.libs.JavaMailer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SOSCommand implements CommandExecutor {
	
    @SuppressWarnings("unused")
	private final LumenTech plugin;

    public SOSCommand(LumenTech lumenTech) {
        plugin = lumenTech;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    	
		//CHECK PERMISSION
    	if (STATIC.USER_HAS_PERMISSION(sender, STATIC.PERMISSION.SOS.node)){
	    	new JavaMailer();
    		
	    	String message = "";
	    		
	    	for(String arg : args){
	    		// Each argument gets a leading space, so args ["need", "help"] give " need help".
	    		message += " " + arg;
	    	}
	    		
	    	//MESSAGE PLAYER
	    	sender.sendMessage("§d SMS Message '" + message + "' is being sent to Corvin. They will receive it shortly!");
    	}
    	else{
    		sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.SOS.node));
    	}
    	
    	// True is returned in both branches, so Bukkit never prints usage for this command.
    	return true;
    }
}
