/*
 * Handles /slog for staff. It reads the sender's current slog state from the list manager, works
 * out the new state from the argument, writes it back and confirms it to the sender.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Sets which slog lines a staff member sees: none, commands only, or all.
 */
public class ServerLogCommand implements CommandExecutor {

	private final LumenTech plugin;

	public ServerLogCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
		if (!STATIC.USER_HAS_PERMISSION(cs, new String[] { STATIC.PERMISSION.SLOG.node, STATIC.PERMISSION.STAFF.node })) {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.SLOG.node));
			return true;
		}
		// Only senders with a LumenGamer, that is online players, have a slog state.
		STATIC.SLOG_STATE state = plugin.getListManager().getSlogState(cs.getName());
		if (state == null) {
			cs.sendMessage(STATIC.ERROR_NEED_TO_BE_PLAYER_INSTANCE);
			return true;
		}
		if (args.length == 0) {
			// With no argument the state toggles: OFF becomes ALL, and COMMANDS_ONLY or ALL
			// becomes OFF.
			state = state == STATIC.SLOG_STATE.OFF ? STATIC.SLOG_STATE.ALL : STATIC.SLOG_STATE.OFF;
		} else if (args[0].equalsIgnoreCase("off")) {
			state = STATIC.SLOG_STATE.OFF;
		} else if (args[0].equalsIgnoreCase("commands")) {
			state = STATIC.SLOG_STATE.COMMANDS_ONLY;
		} else if (args[0].equalsIgnoreCase("all")) {
			state = STATIC.SLOG_STATE.ALL;
		} else {
			// An unknown argument returns before setSlogState, so the stored state is left
			// unchanged.
			cs.sendMessage("§c/slog [off/commands/all]");
			return true;
		}
		// The state is stored under the sender's name, the same key used to read it above.
		plugin.getListManager().setSlogState(cs.getName(), state);
		cs.sendMessage(STATIC.C_SERVERLOG + "[Slog] Your slog is now " + state + ".");
		return true;
	}
}
