/*
 * Handles the main plugin command by choosing a sub-command from the first argument, then either
 * acting on it here or handing the remaining arguments to other command handlers held by the
 * plugin. The sub-commands cover paged help, info text, teleporting back, updating, reloading,
 * listing permission nodes, setting join messages and toggling ping monitoring, and most are gated
 * by a permission check through STATIC. Update and backup run as asynchronous scheduler tasks.
 * Backup walks the configured worlds, prunes old dated copies, then copies or tars each world. A
 * missing argument surfaces as an ArrayIndexOutOfBoundsException, which onCommand catches and
 * answers with help page 1.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.STATIC.PERMISSION;
import com.belrotec.lumentech.libs.PluginBacon;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class MainCommand implements CommandExecutor {

	/**
	 * Source of config (getFm), the list manager, the IP lookup service and the delegate command
	 * handlers used by every branch below.
	 */
	private LumenTech plugin;
	/**
	 * Help entries in display order; printHelp slices this list into pages of 14, so adding or
	 * reordering lines here shifts which page an entry lands on.
	 */
	ArrayList<String> helpList = new ArrayList<String>();

	/**
	 * Fills helpList once per instance; the 27 entries currently give two help pages (14 plus 13).
	 */
	public MainCommand(LumenTech instance) {
		plugin = instance;

		helpList.add("\u00a7d/LumenTech help [#]");
		helpList.add("/LumenTech about");
		helpList.add("/LumenTech update");
		helpList.add("/LumenTech back");
		helpList.add("/LumenTech reload");
		helpList.add("/LumenTech backup [zip]");
		helpList.add("/LumenTech perms");
		helpList.add("/LumenTech motd [message of the day]");
		helpList.add("/LumenTech motdx [message of the day %name%]");
		helpList.add("/LumenTech motdz <name/ip> [message of the day]");
		helpList.add("/lumentech debug <params...>");
		helpList.add("/LumenTech changelog");
		helpList.add("/slog");
		helpList.add("!slog");
		helpList.add("/troll <player> <params>");
		helpList.add("/pix <player> whois [?]");
		helpList.add("/checkall <params...>");
		helpList.add("/lockdown <params...>");
		helpList.add("/LumenTech stalker");
		helpList.add("/capson <name>");
		helpList.add("/capsoff <name>");
		helpList.add("/ca <player> <message>");
		helpList.add("/cmnd- <name> <command>");
		helpList.add("/cmnd+ <name> <command>");
		helpList.add("/polysend /command @p some parameters");
		helpList.add("/onlinemode <true/false>");
		helpList.add("/otp <name of offline player>");

	}

	/**
	 * Dispatches on args[0], compared case-insensitively, and returns true for every branch except
	 * the permission and player checks in "back". With no arguments, args[0] throws, and the catch
	 * at the end prints help, so no branch needs its own length check for its first or second
	 * argument.
	 */
	@Override
	public boolean onCommand(final CommandSender sender, Command command,
			String label, final String[] args) {

		// nArgs is args without its first element, for example {"slog", "a", "b"} becomes {"a",
		// "b"}; only the forwarding branches (debug, slog, ssh, pix) use it.
		String[] nArgs = new String[0];
		if (args.length > 0) {
			if (args.length > 1) {
				nArgs = new String[args.length - 1];
				for (int i = 1; i < args.length; i++) {
					nArgs[i - 1] = args[i];
				}
			} else {
				nArgs = new String[0];
			}
		}
		// Looked up by sender name before dispatch; it can be null (for a sender the list manager
		// does not track), which the "back" branch checks.
		final LumenGamer lg = plugin.getListManager().getLumenGamer(sender.getName());
		try {
			if (args[0].equalsIgnoreCase("help")) {

				// "help <n>" shows page n, and bare "help" or "help" with extra words shows page
				// 1.
				if (args.length == 2) {

					int n = 0;
					try {
						n = Integer.parseInt(args[1]);
					} catch (NumberFormatException nfe) {
						n = 0;
						sender.sendMessage(ChatColor.RED + "/lt help <page>");
						return true;
					} finally {

						printHelp(sender, n);
					}
					return true;

				} else {
					printHelp(sender, 1);
					return true;
				}

			} else if (args[0].equalsIgnoreCase("about")) {
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "+------------------------------------------------+");
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "  "
						+ plugin
						+ " was made to protect and empower all servers to be more efficient and more secured. It comes packed with a number of debugging operations, as well as a few griefer trolling tools. Plugin created by Alex Doe.");
					
				if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.STAFF.node))
					sender.sendMessage(ChatColor.AQUA+" http://www.spigotmc.org/resources/lumentech.322/");
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "+------------------------------------------------+");
				return true;
			} else if (args[0].equalsIgnoreCase("back")) {
				// Teleporting needs a Player, so the console is refused before the permission
				// check.
				if (sender instanceof Player) {
					if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.BACK_TELEPORT.node)){
						
						if(lg!=null){
							
							// The argument 2 is passed as given to LumenGamer; a null result, like
							// a null lg, falls through to the failure message below.
							final Location lastLoc = lg.getPreviousLocation(2);
							if(lastLoc != null){
								((Player) sender).teleport(lastLoc, PlayerTeleportEvent.TeleportCause.SPECTATE);
								sender.sendMessage(ChatColor.GREEN+"Teleported to your last location.");
								return true;
							}
						}
						sender.sendMessage(ChatColor.RED+ "Could not teleport to your last location.");
						return true;
					}else{
						sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.BACK_TELEPORT.node));
						return false;
					}

				} else {
					sender.sendMessage(ChatColor.RED + "You must be a player to use this feature.");
					return false;
				}
			}else if (args[0].equalsIgnoreCase("update")) {
				
				if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.ALL.node)){
					
					// The update call runs off the main server thread, so its result reaches the
					// sender later, after onCommand has already returned true.
					Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

								@Override
								public void run() {
									String result = PluginBacon.update(plugin, plugin.getFm().getUpdateLink());
									sender.sendMessage(result);
								}
							});
				}else{
					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.ALL.node));	
				}
				
				return true;
			}
			else if (args[0].equalsIgnoreCase("backup")) {
				if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.BACKUP.node)){
					Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

								@Override
								public void run() {

									// Any second argument containing "zip" selects archive mode;
									// because "unzip" also contains "zip", that word sets zip but
									// then skips the backup entirely.
									final boolean zip = args.length > 1
											&& args[1].contains("zip");
									// "unzip" is not handled; only back up otherwise
									if (args.length <= 1 || !args[1].contains("unzip")) {
										backup(sender, zip);
									}

								}
							});
				}else{
					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.BACKUP.node));
				}
				return true;

			}
			else if (args[0].equalsIgnoreCase("motd")) {
				
					// Joins every word after "motd" with a trailing space and turns & into the
					// section sign, so "/lt motd &aHi all" stores "§aHi all " (note the trailing
					// space).
					if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.MOTD.node)){
						String motd = "";
						for (int i = 1; i < args.length; i++) {
							motd = motd + args[i] + " ";
						}
						motd = motd.replace("&", "\u00A7");
						// The MOTD is set before the empty check; with no words the empty value is
						// then replaced by the configured default, or kept empty when the config
						// disables it.
						plugin.setMOTD(motd);
						if (motd.equals("")) {
							if(plugin.getFm().isUseLumenTechMOTD())
								plugin.setMOTD(plugin.getFm().getLumenTechMOTD());
							else
								plugin.setMOTD("");
							sender.sendMessage(ChatColor.GREEN
									+ "Motd has been restored to the default message.");
							return true;
						}
						sender.sendMessage(ChatColor.GREEN
								+ "MOTD has been set to : " + motd);
						sender.sendMessage(ChatColor.GREEN
								+ "To use the default motd, use /lt motd");
						return true;
					}else{
						sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.MOTD.node));
						return true;
					}
					
				
			}
			else if (args[0].equalsIgnoreCase("motdstalker") || args[0].equalsIgnoreCase("motdx")) {
				
				// Same joining and colour conversion as motd, but a non-empty message must contain
				// %name% or it is rejected with usage text and nothing is stored.
				if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.MOTD.node)){
					String motd = "";
					for (int i = 1; i < args.length; i++) {
						motd = motd + args[i] + " ";
					}
					motd = motd.replace("&", "\u00A7");
					if (motd.contains("%name%") || motd.equals("")) {
						if (motd.equals("")) {
							if(plugin.getFm().isUseLumenTechMOTDX())
								plugin.setMotdx(plugin.getFm().getLumenTechMOTDX());
							else
								plugin.setMotdx("");
							sender.sendMessage(ChatColor.GREEN
									+ "Motd for returning players has been restored to the default message.");
							return true;
						}
						plugin.setMotdx(motd);
						sender.sendMessage(ChatColor.GREEN
								+ "MOTD that returning players will see has been set to ");
						sender.sendMessage(motd);
						sender.sendMessage(ChatColor.GREEN
								+ "To use the default motd, use /lt motdx");
						return true;
					} else {
						sender.sendMessage(ChatColor.RED
								+ "/lt motdstalker <message containing '%name%' variable>");
						return true;
					}
				}else{
					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.MOTD.node));
					return true;
				}
					
			}
			else if (args[0].equalsIgnoreCase("motdz")) {
				
				if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.MOTD.node)){
					// args[1] is the target, and a missing one throws and falls back to help. A
					// value with a dot is taken as an IP; otherwise it is resolved to a player
					// name and then to that player's IP.
					String ip = args[1];
					if(!ip.contains(".")){//maybe they specified a name instead of an IP
						String name = STATIC.getFullNameOfPlayer(args[1]);
						if(name == null){
							sender.sendMessage(ChatColor.RED+ "That player is not available.");
							return true;
						}
						
						ip = plugin.getIpLookupService().getIpByPlayerName(name);
					}
					
					// The message starts at args[2] because args[1] is the target; an empty
					// message removes the stored entry for that IP instead of setting one.
					String motd = "";
					for (int i = 2; i < args.length; i++) {
						motd = motd + args[i] + " ";
					}
					motd = motd.replace("&", "\u00A7");
					if (motd.equals("")) {
						
						plugin.getListManager().removeMOTDZ(ip);
						sender.sendMessage(ChatColor.GREEN
								+ "Motdz for  ["+ip+"] has been erased.");
						return true;
					}
					
					plugin.getListManager().setMOTDZ(ip,motd);
					sender.sendMessage(ChatColor.GREEN
							+ "MOTDz for ["+ip+"] has been set to ");
					sender.sendMessage(motd);
					sender.sendMessage(ChatColor.GREEN
							+ "To use the default motdz, use /lt motdz <name>");
					return true;
					
				}else{
					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.MOTD.node));
					return true;
				}
					
			}
			else if(args[0].equalsIgnoreCase("stalker")){
				
				// Toggles the sender's name in the shared stalkers list, adding it if absent and
				// removing it if present; the denial message names only the STALKER node even
				// though three nodes are passed to the check.
				if(STATIC.USER_HAS_PERMISSION(sender, new String[]{PERMISSION.STALKER.node, PERMISSION.PLAYERINFO.node, PERMISSION.STAFF.node})){
					if(!plugin.getListManager().getStalkers().contains(sender.getName())){
					
						plugin.getListManager().getStalkers().add(sender.getName());
						sender.sendMessage(ChatColor.GREEN
								+ "Now monitoring the server list ping event. You will be notified when users view your server in their server lists.");
						return true;
					}else{
						plugin.getListManager().getStalkers().remove(sender.getName());
						sender.sendMessage(ChatColor.GREEN
								+ "No longer monitoring the server list ping event. ");
						return true;
					}
					
				}else{
					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.STALKER.node));
					return true;
				}
					
			}
			else if (args[0].equalsIgnoreCase("perms")) {

				sender.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
				// Lists the node of every PERMISSION constant, in enum declaration order.
				for (PERMISSION perm : PERMISSION.values()) {
					sender.sendMessage("\u00a76=\u00a77 - " + perm.node);
				}
				sender.sendMessage("\u00a76=\u00a77 \u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
				return true;
			} else if (args[0].equalsIgnoreCase("debug")) {
				// The forwarding branches pass a null Command and a fixed label, so the delegate
				// handlers see only the label and the trimmed nArgs.
				plugin.getDebugCommand().onCommand(sender, null, null, nArgs);
				return true;
			} else if (args[0].equalsIgnoreCase("slog")) {
				plugin.getsLogCommand().onCommand(sender, null, "slog", nArgs);
				return true;
			} else if (args[0].equalsIgnoreCase("ssh")) {
				plugin.getSshCommand().onCommand(sender, null, "lumenssh",
						nArgs);
				return true;
			} else if (args[0].equalsIgnoreCase("pix")) {
				plugin.getPlayerInfoCommand().onCommand(sender, null, "debug",nArgs);
				return true;
			} else if (args[0].equalsIgnoreCase("reload")) {
				
				// Reload runs the plugin's own onDisable then onEnable on this same instance, in
				// that order, rather than reloading through the plugin manager.
				if(STATIC.USER_HAS_PERMISSION(sender, PERMISSION.ALL.node)){
					plugin.onDisable();
					plugin.onEnable();
					sender.sendMessage(ChatColor.GREEN + "" + plugin + " configs reloaded.");
					return true;
				}
				
				sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(PERMISSION.ALL.node));
				return true;
				
			} else if (args[0].equalsIgnoreCase("changelog")) {
				sender.sendMessage(ChatColor.LIGHT_PURPLE
						+ "+------------------------------------------------+");
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "   (changelog)"
						+ plugin + " by Alex Doe");
				sender.sendMessage(ChatColor.LIGHT_PURPLE
						+ "+------------------------------------------------+");
				for (int i = 0; i < STATIC.CHANGELOG.length; i++) {
					sender.sendMessage(ChatColor.LIGHT_PURPLE + STATIC.CHANGELOG[i]);
				}
				sender.sendMessage(ChatColor.LIGHT_PURPLE
						+ "+------------------------------------------------+");
				return true;
			}// a bare page number is checked after all named sub-commands
			else if(args[0].matches("\\d")){
				int nPage = Integer.parseInt(args[0]);
				printHelp(sender, nPage);
				return true;
			}
			else {
				printHelp(sender);
				return true;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			printHelp(sender);
			return true;
		}
	}

	/**
	 * Default page shown for unknown sub-commands and missing arguments.
	 */
	private void printHelp(CommandSender sender) {
		printHelp(sender, 1);
	}

	/**
	 * Converts the 1-based page to a 0-based index range of helpList and clamps the top to the
	 * last entry. With 27 entries, page 2 gives min 14 and max 27, which is clamped to 26. Page 3
	 * gives min 28, past the end, so it is rejected. Page 0 or lower gives a negative min and is
	 * rejected too.
	 */
	private void printHelp(CommandSender sender, int page) {

		page--;// pages are numbered from 1
		final int displayPerAmount = 14;
		// Integer division plus one; for 27 entries this is 27/14+1 = 2.
		int numPages = helpList.size() / displayPerAmount + 1;
		int minimum = (page * displayPerAmount);
		int maximum = (1 + page) * displayPerAmount - 1;
		if (maximum > helpList.size() - 1) {
			maximum = helpList.size() - 1;
		}
		if (maximum < 0|| minimum > helpList.size() - 1  || minimum < 0) {
			sender.sendMessage(ChatColor.RED + "invalid page number.");
			return;
		}
		sender.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
		sender.sendMessage("\u00a76=\u00a7e\u00a7l LumenTech - Main Menu \u00a7dPage=" + (page + 1)
				+ "/" + numPages);
		sender.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
		for (int i = minimum; i <= maximum; i++) {
			sender.sendMessage("\u00a76=\u00a77 " + helpList.get(i));
		}
		sender.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
	}

	/**
	 * Runs on the async task started by the backup branch. Every message goes to the sender as
	 * each world is processed, and "done." is sent even if a world failed with an IOException,
	 * because that exception is only logged.
	 */
	private void backup(CommandSender sender, boolean zip) {
		// PLUGINS_PATH is the directory that contains this plugin's data folder, i.e. the plugins
		// directory.
		String PLUGINS_PATH = plugin.getDataFolder().getParentFile()
				.getAbsolutePath();
		// Strips the last 8 characters (the length of "/plugins") to reach the server root, then
		// appends the configured backup path; this assumes the plugins directory name sits at the
		// end of the path.
		String BACKUP_DIR = PLUGINS_PATH.substring(0, PLUGINS_PATH.length()
				- "/plugins".length())
				+ "/" + plugin.getFm().getBackupPath();
		PLUGINS_PATH.substring(0, PLUGINS_PATH.length() - "/plugins".length());
		List<String> worlds = plugin.getFm().getBackupWorlds();

		// The archive helper library is installed only when zipping is requested; the download
		// happens on this async thread.
		if (zip) {
			installTrueZip();
		}

		String meh = ((zip) ? ("zipping ") : ("backing up "));

		for (final String s : worlds) {// for every world configured for backup
			sender.sendMessage(meh + s + "....");
			// get the backup folder and check if it exists.

			File dir = new File(BACKUP_DIR + "/" + s);
			if (!dir.exists()) {
				dir.mkdirs();
				sender.sendMessage("Created a new backup folder for " + s
						+ " world.");
			}

			// check dates and find the oldest date.
			// if at max backups, delete the oldest folder.
			FileFilter dirsAndZipsOnly = new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isDirectory() || f.getName().endsWith(".zip");
				}
			};
			// Deletes the oldest dated entry until existing entries plus the new one fit the
			// limit. With a keep limit of 3 and 3 existing entries, 3+1 > 3 removes one, leaving
			// room for today's backup.
			while (dir.listFiles(dirsAndZipsOnly) != null
					&& (dir.listFiles(dirsAndZipsOnly).length + 1) > plugin.getFm().getBackupsToKeep()) {
				// A far-future sentinel, so any parsed entry compares as older; both sides use the
				// same Date constructor, so the ordering between parsed names holds.
				Date oldest = new Date(2150, 12, 23);
				File oldestF = null;

				File[] subfolders = dir.listFiles();
				for (int i = 0; i < subfolders.length; i++) {
					try {
						String name = subfolders[i].getName();
						if (name.endsWith(".zip")) {
							name = name.substring(0, name.length()
									- ".zip".length());
						}
						// Names are expected as yyyy-MM-dd (with an optional .zip suffix); names
						// that do not split into three numbers are skipped by the empty catch and
						// never chosen as oldest.
						String[] data = name.split("-");
						if (data.length == 3) {
							Date cur = new Date(Integer.parseInt(data[0]),
									Integer.parseInt(data[1]),
									Integer.parseInt(data[2]));
							if (cur.before(oldest)) {
								oldest = cur;
								oldestF = subfolders[i];
							}
						}
					} catch (Exception ex) {

					}
				}
				removeDirRecursively(oldestF);
			}
			// Today's backup is named by the date, so at most one backup per world per day is
			// made; a second run the same day reports it as already done.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			String fName = df.format(cal.getTime());
			File nBackup = new File(dir, fName);
			if (!nBackup.exists()) {
				try {

					// Archive mode starts an external tar process and does not wait for it; the
					// world path ./s is resolved against the server process's working directory.
					if (zip) {
						// tar -zcf FILE.tar.gz ./directory-to-compress
						Runtime.getRuntime().exec(
								"tar -zcf " + nBackup + ".tar.gz ./" + s);
					} else {
						// Copy mode creates the dated folder and copies the world folder from the
						// server root into it.
						nBackup.mkdirs();
						copyFolder(
								new File(
										PLUGINS_PATH.substring(
												0,
												PLUGINS_PATH.length()
														- "/plugins".length())
												+ "/" + s), nBackup);
					}
				} catch (IOException ex) {
					Logger.getLogger(MainCommand.class.getName()).log(
							Level.SEVERE, null, ex);
				}
			} else {
				sender.sendMessage(s + " was already backed up today.");
			}

		}

		sender.sendMessage("done.");
	}

	/**
	 * Recurses depth-first, creating each destination directory before its children are copied
	 * into it; plain files are copied byte for byte, so any file type works.
	 */
	public static void copyFolder(File src, File dest) throws IOException {

		if (src.isDirectory()) {

			// if directory not exists, create it
			if (!dest.exists()) {
				// mkdir, not mkdirs, is enough because the recursion has already created the
				// parent of dest.
				dest.mkdir();
			}
			// list all the directory contents
			String files[] = src.list();

			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile, destFile);
			}

		} else {
			// if file, then copy it
			// Use bytes stream to support all file types
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];

			int length;
			// copy the file content in bytes
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			in.close();
			out.close();
		}
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty directory; the result
	 * reflects only the deletion of f itself, and a path that does not exist returns false.
	 */
	private boolean removeDirRecursively(File f) {
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				boolean b = true;
				for (int i = 0; i < files.length; i++) {
					removeDirRecursively(files[i]);
				}
			}

			return f.delete();
		}
		return false;
	}

	/**
	 * Looks for a folder named WorldEdit next to this plugin's data folder and, if no file there
	 * has "truezip" in its lowercase name, downloads the TrueZip jar from Maven Central as
	 * truezip.jar.
	 */
	private void installTrueZip() {
		File plugFolder = plugin.getDataFolder().getParentFile();
		File weFolder = new File(plugFolder, "WorldEdit");
		if (weFolder.isDirectory()) {// we need to install trueZip to the
										// worldedit folder
			boolean contains = false;
			for (int i = 0; i < weFolder.listFiles().length; i++) {
				File f = weFolder.listFiles()[i];
				if (f != null
						&& f.getName().toLowerCase().contains("truezip")) {
					contains = true;
				}
			}

			if (!contains) { // install
				try {
					URL website = new URL(
							"https://repo1.maven.org/maven2/de/schlichtherle/truezip/6.8.1/truezip-6.8.1.jar");
					ReadableByteChannel rbc = Channels.newChannel(website
							.openStream());
					File curF = new File(weFolder, "truezip.jar");
					if (curF.exists()) {
						curF.delete();
					}
					if (!curF.exists()) {
						FileOutputStream fos = new FileOutputStream(curF);
						// Copies at most 1 << 24 bytes (16,777,216) from the download channel into
						// the new file.
						fos.getChannel().transferFrom(rbc, 0, 1 << 24);
					}
					// The new jar is only picked up after a server restart, as the message says.
					System.out
							.println("Successfully installed truezip. A server reboot will be required before WorldEdit will be able to make use of this dependency.");
				} catch (MalformedURLException ex) {
					// Download failures are printed to standard error and not rethrown, so the
					// backup that called this continues.
					System.err
							.println("LumenTech tried to automatically download the required dependencies for a zipped backup system. Unfortunately,"
									+ "the URL used was malformed. : "
									+ ex);
				} catch (IOException ex) {
					System.err
							.println("IOEXCEPTION occured while trying to install truezip for worldedit backup system.");
					System.err.println(ex);
				}
			}
		}

	}
}
