/*
 * Checks the POLYSEND permission and requires the first argument to start with a slash. It then
 * joins all arguments, drops that slash and dispatches the resulting line once per online player.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs one command for every online player, as the sender, with @p replaced by that player's
 * name.
 */
public class PolySendCommand implements CommandExecutor {

	private final LumenTech plugin;

	public PolySendCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
		if (!STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.POLYSEND.node)) {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.POLYSEND.node));
			return true;
		}
		if (args.length == 0 || !args[0].startsWith("/")) {
			cs.sendMessage("§c/polysend /command @p some parameters");
			return true;
		}
		// For example, args "/tell", "@p", "hi" give "tell @p hi", and for player Bob the line
		// "tell Bob hi".
		String line = String.join(" ", args).substring(1);
		for (Player p : Bukkit.getOnlinePlayers()) {
			// Each dispatch runs as the original sender, so it has that sender's permissions, and
			// every "@p" in the line is replaced.
			Bukkit.dispatchCommand(cs, line.replace("@p", p.getName()));
		}
		return true;
	}
}
