/*
 * Reads a host, a port and the remaining arguments as one command string, and hands them to a
 * TCPRunnable. The runnable runs on an async task, and the sender is then told the text left in
 * its error field.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.libs.TCPRunnable;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /lt ssh: sends a command as a framed packet to a host and port, off the main thread, and tells
 * the sender how it went.
 */
public class SshCommand implements CommandExecutor {

	private final LumenTech plugin;

	public SshCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(final CommandSender cs, Command cmnd, String label, String[] args) {
		if (!STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.SSH.node)) {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.SSH.node));
			return true;
		}
		int port;
		try {
			// The port is parsed before the length check. A missing second argument or a
			// non-number becomes -1, which the next check rejects.
			port = Integer.parseInt(args[1]);
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
			port = -1;
		}
		// For example, args "host", "8080" are only two, so the usage line is shown.
		if (args.length < 3 || port < 0) {
			cs.sendMessage("§c/lt ssh <host> <port> <command...>");
			return true;
		}
		// Arguments from the third onward are joined with spaces, so "h", "9", "say", "hi" send
		// "say hi".
		final TCPRunnable sender = new TCPRunnable(args[0], port, String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
		Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
			@Override
			public void run() {
				sender.run();
				// This message is sent from the async task itself, only after run has returned.
				cs.sendMessage(STATIC.C_INFO + sender.error);
			}
		});
		return true;
	}
}
