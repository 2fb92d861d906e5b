/*
 * Lets staff toggle whether a named online player may use capital letters, by setting a flag on
 * that player's LumenGamer record from the plugin's list manager. The command name picks the
 * value: capson sets it true and capsoff sets it false.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CapsCommand implements CommandExecutor {

	private final LumenTech plugin;

	public CapsCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
		if (STATIC.USER_HAS_PERMISSION(cs, new String[] { STATIC.PERMISSION.CAPS_TOGGLE.node, STATIC.PERMISSION.STAFF.node })) {
			if (args.length == 1) {
				Player target = STATIC.getPlayer(args[0]);
				if (target != null && target.isOnline()) {
					// The record is fetched by the resolved player's name rather than by the raw
					// argument.
					LumenGamer lg = plugin.getListManager().getLumenGamer(target.getName());
					if (cmnd.getName().equals("capson")) {
						lg.isCapsAllowed = true;
						cs.sendMessage("§a" + target.getName() + " will be allowed to use caps from now on.");
					} else if (cmnd.getName().equals("capsoff")) {
						lg.isCapsAllowed = false;
						cs.sendMessage("§a" + target.getName() + " will no longer be allowed to use caps from now on.");
					}
				} else cs.sendMessage("§cThat player is not available.");
			} else {
				cs.sendMessage("§c/capson <target>");
				cs.sendMessage("§c/capsoff <target>");
			}
		} else cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.CAPS_TOGGLE.node));
		return true;
	}
}
