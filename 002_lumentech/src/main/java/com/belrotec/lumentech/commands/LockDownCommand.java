/*
 * Switches the server's lockdown level: it maps the first argument to a STATE value, passes it to
 * the plugin's setLockdownState, tells the sender what the level blocks and broadcasts the change
 * to everyone online. Senders without the lockdown permission get only a denial message, and any
 * unrecognised argument prints usage.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LockDownCommand implements CommandExecutor {

	/**
	 * Declaration order does not follow the numeric levels; the mapping is -2
	 * DENY_NEW_IP_LOGIN_AND_NEW, -1 DENY_NEW_IP_LOGIN, 0 OFF, 1 DENY_NEW, 2 DENY_NON_OPS, 3
	 * DENY_ALL, fixed by the string checks in onCommand.
	 */
	public enum STATE {
		DENY_NEW_IP_LOGIN_AND_NEW, DENY_NEW_IP_LOGIN, OFF, DENY_ALL, DENY_NON_OPS, DENY_NEW
	}
	private final LumenTech plugin;

	public LockDownCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
		if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.LOCKDOWN.node)) {
			// Only args[0] is read; extra arguments are ignored.
			if (args.length < 1) {
				cs.sendMessage(ChatColor.RED + "/lockdown <-2/-1/0/1/2/3>");
				return true;
			}
			// The two IP-based levels accept only their numeric form, while the others also accept
			// their state name in any case, e.g. "deny_all" selects DENY_ALL.
			if (args[0].equals("-2")) {
				plugin.setLockdownState(STATE.DENY_NEW_IP_LOGIN_AND_NEW);
				cs.sendMessage("§4The great ban wall of LumenTech has been set to lockdown -2. This means people will not be able to connect from a different IP address than the one they were using the last time they logged in. New players will not be able to connect, either.");
				Bukkit.broadcastMessage("§b[LumenTech] Entering Lockdown Mode -2!");
			} else if (args[0].equals("-1")) {
				plugin.setLockdownState(STATE.DENY_NEW_IP_LOGIN);
				cs.sendMessage("§4The great ban wall of LumenTech has been set to lockdown -1. This means people will not be able to connect from a different IP address than the one they were using the last time they logged in. Be warned that offline mode should still be considered dangerous.");
				Bukkit.broadcastMessage("§b[LumenTech] Entering Lockdown Mode -1!");
			} else if (args[0].equalsIgnoreCase("OFF") || args[0].equals("0")) {
				plugin.setLockdownState(STATE.OFF);
				cs.sendMessage("§4The great ban wall of LumenTech has been disabled!");
				Bukkit.broadcastMessage("§2[LumenTech] Exiting Lockdown Mode!");
			} else if (args[0].equalsIgnoreCase("DENY_NEW") || args[0].equals("1")) {
				plugin.setLockdownState(STATE.DENY_NEW);
				cs.sendMessage("§4The great ban wall of LumenTech will only block new users from now on.");
				Bukkit.broadcastMessage("§4[LumenTech] Entering Lockdown 1");
			} else if (args[0].equalsIgnoreCase("DENY_NON_OPS") || args[0].equals("2")) {
				plugin.setLockdownState(STATE.DENY_NON_OPS);
				cs.sendMessage("§4The great ban wall of LumenTech will only block anyone who isn't OP from now on.");
				Bukkit.broadcastMessage("§4[LumenTech] Entering Lockdown 2");
			} else if (args[0].equalsIgnoreCase("DENY_ALL") || args[0].equals("3")) {
				plugin.setLockdownState(STATE.DENY_ALL);
				cs.sendMessage("§4The great ban wall of LumenTech will block all connecting users from now on.");
				Bukkit.broadcastMessage("§4[LumenTech] Entering Lockdown 3");
			} else {
				cs.sendMessage(ChatColor.RED + "/lockdown <OFF/DENY_NEW/DENY_NON_OPS/DENY_ALL>");
				cs.sendMessage(ChatColor.RED + "/lockdown <0/1/2/3>");
			}
		} else {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.LOCKDOWN.node));
		}
		// Always returns true, so Bukkit never prints the usage text from the command's
		// registration.
		return true;
	}

}
