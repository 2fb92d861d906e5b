/*
 * Makes a named player send a chat line chosen by the sender, after echoing that line to both of
 * them. A missing player argument is caught and shown as usage.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatAsCommand implements CommandExecutor{

	private final LumenTech plugin;

	public ChatAsCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
		if(STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.CHAT_AS.node)){
			try{
				Player p = STATIC.getPlayer(args[0]);
				String msg = "";				
				// Joins the remaining arguments with a trailing space, e.g. "/ca Steve hi all"
				// gives "hi all ".
				for(int i = 1; i < args.length;i++){
					msg += args[i] + " ";
				}
				if(p != null){
					p.sendMessage("§6§o" +  cs.getName() + " ----> " + msg);
					cs.sendMessage("§6§o" +  cs.getName() + " ----> " + msg);
					// Player.chat runs the text as a command when it starts with a slash.
					p.chat(msg);
				} else cs.sendMessage("§cThat player is not available.");
			} catch(ArrayIndexOutOfBoundsException aio){
				cs.sendMessage("/ca <player> <message/command>");
			}
		} else cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.CHAT_AS.node));
		return true;
	}

}
