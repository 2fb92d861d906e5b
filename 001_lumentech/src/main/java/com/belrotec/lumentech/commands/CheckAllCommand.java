package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.FileManager;
import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Handles /checkall: staff overviews of online or tracked players, chosen by the first argument.
 * Every branch reports back to the sender only.
 */
public class CheckAllCommand implements CommandExecutor {

	private final LumenTech plugin;

	public CheckAllCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	/**
	 * Any subcommand that reads past the end of args lands in the catch at the bottom and shows
	 * help, so a bare /checkall prints the usage list.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		try {
			if (STATIC.USER_HAS_PERMISSION(sender,
					//permission nodes
					STATIC.PERMISSION.PLAYERINFO.node,
					STATIC.PERMISSION.STAFF.node)) {
				if (args[0].equalsIgnoreCase("ratios")) {
					sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					// Flags are matched with contains() on the joined arguments, so "ac", "a c"
					// and "c a" all select the same categories. With no flags, every category (8,
					// a, e, c) is shown.
					String flags = "";
					if (args.length > 1) {
						for (int i = 1; i < args.length; i++) {
							flags += " "+String.valueOf(args[i]);
						}
					}
					else {
						flags = "8 a e c";
					}
					for (Player p : Bukkit.getOnlinePlayers()) {
						LumenGamer lg = plugin.getListManager().getLumenGamer(p.getName());
						if (lg != null) {
							// Both counts are shifted by one so the ratio never divides by zero.
							// The division is integer: built 4 and destroyed 11 give 12/5 = 2 as
							// the ratio and 7 as the delta.
							int dest = lg.blocks_destr + 1;
							int bld = lg.blocks_built + 1;
							
							// A limit of -1 switches that test off. The red tests come before the
							// yellow ones, so a player over both limits is listed only in red.
							double redLimDelta = plugin.getFm().getBdDeltaRed();
							double redLimRatio = plugin.getFm().getBdRatioRed();
							double yellowLimDelta = plugin.getFm().getBdDeltaYellow();
							double yellowLimRatio = plugin.getFm().getBdRatioYellow();
							// Both values are 1 only when nothing was built or destroyed this
							// session.
							if (dest == 1 && bld == 1 && flags.contains("8"))
								sender.sendMessage("§8[LumenTech]: Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
							else if ((((dest/bld) > redLimRatio && redLimRatio != -1) || ((dest-bld) > redLimDelta && redLimDelta != -1)) && flags.contains("c")) {
								sender.sendMessage("§c[LumenTech]: Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
							}
							else if ((((dest/bld) > yellowLimRatio && yellowLimRatio != -1) || ((dest-bld) > yellowLimDelta && yellowLimDelta != -1)) && flags.contains("e")) {
								sender.sendMessage("§e[LumenTech]: Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
							}
							else if (flags.contains("a")) {
								sender.sendMessage("§a[LumenTech]: Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
							}
						}
					}
					sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					return true;
				}
				else if (args[0].equalsIgnoreCase("alts")) {
					// Counts online players per IP address. It is used below as the number of
					// accounts on a gamer's IP that are online right now.
					HashMap<String, Integer> map1 = new HashMap<String, Integer>();
					for (Player p : Bukkit.getOnlinePlayers()) {
						String ip = p.getAddress().getAddress().getHostAddress();
						if (map1.containsKey(ip)) {
							int amount = map1.get(ip) + 1;
							map1.put(ip, amount);
						}
						else {
							map1.put(ip, 1);
						}
					}
					if (args.length == 2) {
						int threshhold = 1;
						// If the threshold does not parse, help is printed but the listing still
						// runs with the default threshold of 1.
						try {
							threshhold = Integer.parseInt(args[1]);
						}
						catch (NumberFormatException nfe) {
							printHelp(sender);
						}
						for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
							int totalAlts = 0;
							int curOnlineAlts = 0;
							if (map1.containsKey(lg.ip)) {
								curOnlineAlts = map1.get(lg.ip);
							}
							int sessionAlts = 0;
							List<String> alts = lg.alts;
							totalAlts = alts.size();
							if (threshhold <= alts.size()) {
								sender.sendMessage("§b[LumenTech] "+ lg.name + ":  total[" + totalAlts + "] online[" + curOnlineAlts + "]");
							}
						}
					}
					else {
						for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
							int totalAlts = 0;
							int curOnlineAlts = 0;
							if (map1.containsKey(lg.ip)) {
								curOnlineAlts = map1.get(lg.ip);
							}
							int sessionAlts = 0;
							List<String> alts = lg.alts;
							totalAlts = alts.size();
							// The default bands are 2-3 green, 4-6 yellow, 7-9 red and 10 or more
							// dark red. Nine already matches the red band. Gamers with 0 or 1 alts
							// are not listed.
							if (2 <= alts.size() && alts.size() <= 3) {
								sender.sendMessage("§a[LumenTech] "+ lg.name + ":  total[" + totalAlts + "] online[" + curOnlineAlts + "]");
							}
							else if (4 <= alts.size() && alts.size() <= 6) {
								sender.sendMessage("§e[LumenTech] "+ lg.name + ":  total[" + totalAlts + "] online[" + curOnlineAlts + "]");
							}
							else if (7 <= alts.size() && alts.size() <= 9) {
								sender.sendMessage("§c[LumenTech] "+ lg.name + ":  total[" + totalAlts + "] online[" + curOnlineAlts + "]");
							}
							else if (alts.size() >= 9) {
								sender.sendMessage("§4[LumenTech] "+ lg.name + ":  total[" + totalAlts + "] online[" + curOnlineAlts + "]");
							}
						}
					}
					sender.sendMessage("finished displaying alts.");
					return true;
				}
				else if (args[0].equalsIgnoreCase("lans") || args[0].equalsIgnoreCase("lan")) {
					// Groups online player names by IP. Only groups of two or more are printed,
					// with colours alternating between groups. HashMap order is not fixed, so
					// group order can change between runs.
					HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
					for (Player p : Bukkit.getOnlinePlayers()) {
						if (!p.isValid()) continue;
						String ip = p.getAddress().getAddress().getHostAddress();
						if (map.containsKey(ip)) {
							map.get(ip).add(p.getName());
						}
						else {
							ArrayList<String> l = new ArrayList<String>();
							l.add(p.getName());
							map.put(ip, l);
						}
					}
					boolean useFirstColor = true;
					for (String key : map.keySet()) {
						if (map.get(key).size() == 1) continue;
						if (useFirstColor) {
							sender.sendMessage("§9[LumenTech] [" + key + "] " + map.get(key).toString());
							useFirstColor = !useFirstColor;
						}
						else {
							sender.sendMessage("§b[LumenTech] [" + key + "] " + map.get(key).toString());
							useFirstColor = !useFirstColor;
						}
					}
					sender.sendMessage("finished displaying possible lan groups.");
					return true;
				}
				else if (args[0].equalsIgnoreCase("mcbans")) {
					sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					String flags = "";
					if (args.length > 1) {
						for (int i = 1; i < args.length; i++) {
							flags += " "+String.valueOf(args[i]);
						}
					}
					else {
						flags = "8 a e c";
					}
					for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
						int banCount = 0;
						double rep = 10.0;
						// "---" is shown as grey and skipped only when flag 8 is set. Without it,
						// the value fails to parse below and is treated as an error.
						if (lg.mcbansCount.equals("---") && flags.contains("8")) {
							sender.sendMessage("§8[LumenTech] "+ lg.name + ":  rep(" + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
							continue;
						}
						try {
							banCount = Integer.parseInt(lg.mcbansCount);
							// The last three characters of the rep string are dropped before
							// parsing, so the stored value must end in a three-character suffix
							// after the number.
							rep = Double.parseDouble(
									lg.mcbansRep.substring(
											0, lg.mcbansRep.length()-3
											));
						}
						catch (NumberFormatException nfe) {
							// The error markers send the gamer to the grey "Error" line when flag
							// 8 is on. Otherwise the gamer is checked against the thresholds with
							// bans -1 and rep 99.
							banCount = -1;
							rep = 99.0;
						} finally {
							// The report sits in finally so each gamer gets one line whether
							// parsing worked or failed.
							FileManager fm = plugin.getFm();
							if (banCount == -1 && flags.contains("8")) {
								sender.sendMessage("§8[LumenTech] "+ lg.name + ":  rep(Error) bans(Error)");
							}
							else if (banCount > fm.getCheckall_mcbans_red_bansabove()
								|| rep < fm.getCheckall_mcbans_red_repbelow()) {
								if (flags.contains("c")) {
									sender.sendMessage("§c[LumenTech] "+ lg.name + ":  rep(" + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
								}
							}
							else if (banCount > fm.getCheckall_mcbans_yellow_bansabove()
								|| rep < fm.getCheckall_mcbans_yellow_repbelow()) {
								if (flags.contains("e")) {
									sender.sendMessage("§e[LumenTech] "+ lg.name + ":  rep(" + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
								}
							}
							else {
								if (flags.contains("a")) {
									sender.sendMessage("§a[LumenTech] "+ lg.name + ":  rep(" + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
								}
							}
						}
					}
					sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					return true;
				}
				else if (args[0].equalsIgnoreCase("new") || args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("joindates")) {
					if (args.length == 2) {
						// All spans are in milliseconds, and a year is fixed at 365 days. For
						// example, "3d" gives 3 * 86,400,000 = 259,200,000 ms.
						long minute = 60000;
						long hour = minute*60;
						long day = hour*24;
						long year = day*365;
						long curTime = System.currentTimeMillis();
						long time = 0;
						try {
							if (args[1].toLowerCase().endsWith("m")) {
								time = Long.parseLong(
								args[1].substring(0, args[1].length()-1)
								)*minute;
							}
							else if (args[1].toLowerCase().endsWith("h")) {
								time = Long.parseLong(
										args[1].substring(0, args[1].length()-1)
										)*hour;
							}
							else if (args[1].toLowerCase().endsWith("d")) {
								time = Long.parseLong(
										args[1].substring(0, args[1].length()-1)
										)*day;
							}
							else if (args[1].toLowerCase().endsWith("y")) {
								time = Long.parseLong(
										args[1].substring(0, args[1].length()-1)
										)*year;
							}
							else {
								// Without a known suffix (m/h/d/y), or when parsing fails, time
								// stays 0. Then only gamers whose first join is not before now are
								// listed.
								time = 0;
							}
						}
						catch (NumberFormatException nfe) {
							sender.sendMessage("failure");
						}
						Calendar date;
						long fPlayed;
						for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
							String prefix = "§4";
							date = lg.firstPlayed;
							fPlayed = date.getTimeInMillis();
							// Gamers who first joined before the chosen window are skipped.
							if ((fPlayed) < curTime - time) {
								continue;
							}
							else {
								// Colours by age: over 40 years and under one hour share dark red,
								// 1 hour to 1 day is red, 1 to 7 days is yellow, 7 to 30 days is
								// light grey, and older is dark grey.
								if (date.getTimeInMillis() < curTime - year*40L) {
									prefix = "§4";
								}
								else if (date.getTimeInMillis() < curTime - day*30L) {
									prefix = "§8";
								}
								else if (date.getTimeInMillis() < curTime - day*7L) {
									prefix = "§7";
								}
								else if (date.getTimeInMillis() < curTime - day) {
									prefix = "§e";
								}
								else if (date.getTimeInMillis() < curTime - hour) {
									prefix = "§c";
								}
								else {
									prefix = "§4";
								}
								// Elapsed time is split by repeated remainders. For example, 400
								// days and 5 hours shows as 1Y, 35D, 5H, 0M.
								long elapsed = curTime - fPlayed;
								int yrs = (int)(elapsed/year);
								int dys = (int)((elapsed%year)/day);
								int hrs = (int)(((elapsed%year)%day)/hour);
								int mins = (int)((((elapsed%year)%day)%hour)/minute);
								sender.sendMessage(prefix + "[LumenTech] : " + prefix + yrs + "Y, " + dys + "D, " + hrs + "H, " + mins + "M : " + lg.name);
							}
						}
					}
					else {
						long minute = 60000;
						long hour = minute*60;
						long day = hour*24;
						long year = day*365;
						long curTime = System.currentTimeMillis();
						Calendar date;
						long fPlayed;
						// With no window argument, every tracked gamer is listed.
						for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
							date = lg.firstPlayed;
							fPlayed = date.getTimeInMillis();
							String prefix = "§4";
							if (date.getTimeInMillis() < curTime - year*40L) {
								prefix = "§4";
							}
							else if (date.getTimeInMillis() < curTime - day*30L) {
								prefix = "§8";
							}
							else if (date.getTimeInMillis() < curTime - day*7L) {
								prefix = "§7";
							}
							else if (date.getTimeInMillis() < curTime - day) {
								prefix = "§e";
							}
							else if (date.getTimeInMillis() < curTime - hour) {
								prefix = "§c";
							}
							else {
								prefix = "§4";
							}
							long elapsed = curTime - fPlayed;
							int yrs = (int)(elapsed/year);
							int dys = (int)((elapsed%year)/day);
							int hrs = (int)(((elapsed%year)%day)/hour);
							int mins = (int)((((elapsed%year)%day)%hour)/minute);
							sender.sendMessage(prefix + "[LumenTech] : " + prefix + yrs + "Y, " + dys + "D, " + hrs + "H, " + mins + "M : " + lg.name);
						}
					}
				}
				else if (args[0].equalsIgnoreCase("op") || args[0].equalsIgnoreCase("ops") ||
						args[0].equalsIgnoreCase("opped")) {
					// Operators who are online right now are shown in dark red. Offline ones are
					// shown in red.
					for (OfflinePlayer n : Bukkit.getOperators()) {
						if (Bukkit.getPlayerExact(n.getName()) != null)
							sender.sendMessage("§4[LumenTech] : " + n.getName());
						else
							sender.sendMessage("§c[LumenTech] : " + n.getName());
					}
					sender.sendMessage("§c[LumenTech] §cFinished listing all players who have OP.");
				}
				else if (args[0].equalsIgnoreCase("nick") || args[0].equalsIgnoreCase("nicks") ||
						args[0].equalsIgnoreCase("who")) {
					for (Player n : Bukkit.getOnlinePlayers()) {
						sender.sendMessage("§8[LumenTech] " + n.getDisplayName() + " --> §7" + n.getName());
					}
					sender.sendMessage("§8[LumenTech]§c Finished listing all display names and real names.");
				}
				else if (args[0].equalsIgnoreCase("find")) {
					if (args.length == 2) {
						ArrayList<Material> matches = new ArrayList<Material>();
						String materialName = args[1].toUpperCase();
						Material match = null;
						// An exact name wins and ends the scan. Otherwise every material whose
						// name contains the text is offered as a suggestion. Matching ignores case
						// because both sides are upper-cased.
						for (Material m : Material.values()) {
							if (m.name().equalsIgnoreCase(materialName)) {
								materialName = m.name();
								match = Material.getMaterial(materialName);
								break;
							}
							else if (m.name().toUpperCase().contains(materialName)) {
								matches.add(m);
							}
						}
						if (match == null) {
							if (matches.isEmpty()) {
								sender.sendMessage("§cThat Item ID/Material Name was not found.");
								return true;
							}
							sender.sendMessage("§cThat Item ID/Material Name was not found. Possible matches?");
							for (Material m : matches) {
								sender.sendMessage("§c(" + m.name() + ")");
							}
							return true;
						}
						sender.sendMessage("§8=====================================================");
						for (Player n : Bukkit.getOnlinePlayers()) {
							Inventory inv = n.getInventory();
							if (inv.contains(match))
								sender.sendMessage("§2[LumenTech] " + n.getName());
						}
						sender.sendMessage("§8[LumenTech]§8 This was a list of players who have that item in their inventories.");
					}
					else {
						printHelp(sender);
					}
				}
				else if (args[0].equalsIgnoreCase("ents") || args[0].equalsIgnoreCase("entities")) {
						// Passes the same arguments through unchanged, so the debug command sees
						// "ents"/"entities" as its first argument.
						plugin.getDebugCommand().onCommand(sender, command, label, args);
				}
				else {
					printHelp(sender);
				}
				return true;
			} else {
				// The denial message names only the PLAYERINFO node, even though the check also
				// lists STAFF.
				sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(
						STATIC.PERMISSION.PLAYERINFO.node
						));
				return true;
			}
		} catch (ArrayIndexOutOfBoundsException ie) {
			printHelp(sender);
			return true;
		}

	}

	private void printHelp(CommandSender sender) {
		sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
		sender.sendMessage("§6=§7 /checkall ratios [8 a e c]");
		sender.sendMessage("§6=§7 /checkall mcbans [8 a e c]");
		sender.sendMessage("§6=§7 /checkall alts [#]");
		sender.sendMessage("§6=§7 /checkall lans");
		sender.sendMessage("§6=§7 /checkall joindates/join/new [#m/h/d/y]");
		sender.sendMessage("§6=§7 /checkall opped/op/ops");
		sender.sendMessage("§6=§7 /checkall nick/nicks/who");
		sender.sendMessage("§6=§7 /checkall find <item id>");
		sender.sendMessage("§6=§7 /checkall ents/entities");
		sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
	}

}
