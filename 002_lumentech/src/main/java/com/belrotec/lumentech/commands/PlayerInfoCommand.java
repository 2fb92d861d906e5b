/*
 * Handles /pix. It checks permission and the arguments, then finds the named online player's
 * LumenGamer record. It then either prints that record as a menu or starts a whois lookup of the
 * IP stored in it. For whois, the network call runs on an async task, and a second task back on
 * the main thread sends the result lines.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.STATIC_CRAFTBUKKIT;
import com.belrotec.lumentech.libs.Whois;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /pix: what LumenTech knows of an online player, or a whois lookup of their IP.
 */
public class PlayerInfoCommand implements CommandExecutor {

	private static final String DEFAULT_WHOIS_SERVER = "whois.arin.net";

	private final LumenTech plugin;

	public PlayerInfoCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(final CommandSender cs, Command cmnd, String label, String[] args) {
		// The denial message names only the PLAYERINFO node, even though STAFF is passed to the
		// check as well.
		if (!STATIC.USER_HAS_PERMISSION(cs, new String[] { STATIC.PERMISSION.PLAYERINFO.node, STATIC.PERMISSION.STAFF.node })) {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.PLAYERINFO.node));
			return true;
		}
		// Accepts one argument, or two or three when the second is "whois". So "/pix Bob", "/pix
		// Bob whois" and "/pix Bob whois host" pass, while "/pix Bob info" shows the usage line.
		if (args.length < 1 || (args.length > 1 && !args[1].equalsIgnoreCase("whois")) || args.length > 3) {
			cs.sendMessage("§c/pix <player> [whois [server]]");
			return true;
		}
		Player p = STATIC.getPlayer(args[0]);
		// An online player without a LumenGamer gets the same not-found message as an offline one.
		LumenGamer lg = p == null ? null : plugin.getListManager().getLumenGamer(p.getName());
		if (lg == null) {
			cs.sendMessage(STATIC.ERROR_P_NOT_FOUND);
			return true;
		}
		if (args.length > 1) {
			// A third argument replaces the default whois server.
			final String server = args.length == 3 ? args[2] : DEFAULT_WHOIS_SERVER;
			// The IP is copied into a final local, so the async task uses the value read when the
			// command ran.
			final String ip = lg.ip;
			cs.sendMessage(STATIC.C_INFO + "Looking up " + ip + " at " + server + "...");
			// The lookup waits on the network, so it runs off the main thread.
			Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
				@Override
				public void run() {
					final ArrayList<String> lines = new Whois(server).lookup(ip);
					// The lines are sent from a task scheduled back on the main thread, not from
					// the async worker.
					Bukkit.getScheduler().runTask(plugin, new Runnable() {
						@Override
						public void run() {
							for (String line : lines) {
								cs.sendMessage("§7" + line);
							}
							cs.sendMessage(STATIC.C_INFO + "End of whois for " + ip + ".");
						}
					});
				}
			});
			return true;
		}
		int ping = STATIC.isCraftbukkitWorking ? STATIC_CRAFTBUKKIT.getPing(p) : STATIC.getPing(p);
		cs.sendMessage(STATIC.DIVIDER_BAR);
		cs.sendMessage(STATIC.DIVIDER_BAR_TITLE_PREFIX + "Player Info");
		cs.sendMessage(STATIC.DIVIDER_BAR);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Name : " + lg.name);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "UUID : " + lg.uuid);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "IP : " + lg.ip);
		// The time is formatted to the minute in the JVM's default time zone, with a new formatter
		// made on each call.
		cs.sendMessage(STATIC.C_MENU_CONTENT + "First played : " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lg.firstPlayed.getTime()));
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Ping : " + ping);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Built/destroyed : " + lg.blocks_built + "/" + lg.blocks_destr);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Alts : " + lg.alts);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Name history : " + lg.nameHistory);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "MCBans bans : " + lg.mcbansCount);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "MCBans reputation : " + lg.mcbansRep);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "MCBans reasons : " + lg.mcbansReasons);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Slog : " + lg.slog);
		cs.sendMessage(STATIC.C_MENU_CONTENT + "Caps allowed : " + lg.isCapsAllowed);
		cs.sendMessage(STATIC.DIVIDER_BAR);
		return true;
	}
}
