/*
 * Handles two commands through one executor: after a permission check it resolves an online player
 * by name and asks the plugin's list manager to add or remove a blocked command for that player's
 * name. Which action runs depends on the registered command name, and a wrong argument count or an
 * unknown name prints usage.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BlockCommandCommand implements CommandExecutor {

	private final LumenTech plugin;

	public BlockCommandCommand(LumenTech main) {
		this.plugin = main;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
		// Several nodes are passed together, but the denial message names only the block-commands
		// node.
		if (!STATIC.USER_HAS_PERMISSION(cs, new String[] { STATIC.PERMISSION.STAFF.node, STATIC.PERMISSION.BLOCK_COMMANDS.node })) {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.BLOCK_COMMANDS.node));
			return true;
		}
		if (args.length == 2) {
			Player pTmp = STATIC.getPlayer(args[0]);
			if (pTmp == null || !pTmp.isValid()) {
				cs.sendMessage("§cThat player is not available.");
				return true;
			}
			// Compares the registered command name, not the typed label, so any alias reaches the
			// same branch.
			if (cmnd.getName().equals("blockcommand")) {
				plugin.getListManager().addBlockedCommand(pTmp.getName(), args[1]);
				cs.sendMessage("§aSuccessfully blocked the " + args[1] + " command from " + pTmp.getName());
			}
			else if (cmnd.getName().equals("unblockcommand")) {
				plugin.getListManager().removeBlockedCommand(pTmp.getName(), args[1]);
				cs.sendMessage("§aSuccessfully unblocked the " + args[1] + " command from " + pTmp.getName());
			}
			else printHelp(cs);
		}
		else printHelp(cs);
		// Always returns true, so Bukkit never adds the usage text from the command's
		// registration.
		return true;
	}

	private void printHelp(CommandSender cs) {
		cs.sendMessage("§c/cmd+ <name> </command>");
		cs.sendMessage("§c/cmd- <name> </command>");
	}

}
