/*
 * Backs the LumenTech debug subcommand, which checks the debug permission and then branches on the
 * first argument to report scheduler tasks, memory, entities, plugins, disk usage and server-log
 * errors, or to delete the trash folder and toggle log alerts. Quick reports run on the calling
 * thread. Disk usage, log analysis and the monitor toggle run in asynchronous scheduler tasks. Log
 * erasing hops back to the main thread. Helpers run the external du tool and confine custom paths
 * to the server root, format byte counts and delete directory trees. A missing argument or unknown
 * subcommand falls through to the shared help menu.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class DebugCommand implements CommandExecutor {

	/**
	 * Owning plugin; used as the owner of scheduled tasks and to reach the data folder, the file
	 * manager and the list manager.
	 */
	private final LumenTech plugin;

	public DebugCommand(LumenTech aThis) {
		plugin = aThis;
	}

	@Override
	public boolean onCommand(CommandSender cs, Command cmnd, String string, String[] args) {

		// Without the debug permission the sender only gets the missing-permission message; the
		// method returns true either way, so Bukkit never prints its own usage text.
		if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.DEBUG.node)) {
			try {
				// Counts pending scheduler tasks per owning plugin, not JVM threads.
				if (args[0].equalsIgnoreCase("threads")) {
					cs.sendMessage("please wait while LumenTech counts the threads.");
					cs.sendMessage("Counting the threads in use by each plugin:");

					// Every loaded plugin is seeded with 0, so plugins that own no tasks still get
					// an entry; owners not in the plugin list are added by the else branch below.
					HashMap<String, Integer> rawData = new HashMap<String, Integer>();
					Plugin[] tmp = Bukkit.getPluginManager().getPlugins();
					for (int i = 0; i < Bukkit.getPluginManager().getPlugins().length; i++) {
						rawData.put(tmp[i].getName(), 0);
					}

					for (BukkitTask bt : Bukkit.getScheduler().getPendingTasks()) {
						String name = bt.getOwner().getName();
						int count = 1;
						if (rawData.containsKey(name)) {
							count = rawData.get(name);
							count++;
							rawData.put(name, count);
						} else {
							rawData.put(name, count);
						}
					}
					cs.sendMessage("Finished with counting. Results : ");
					LinkedList<ThreadCount> sortedData = new LinkedList<>();
					for (String key : rawData.keySet()) {
						sortedData.add(new ThreadCount(key, rawData.get(key)));
					}
					// The ThreadCount instance only serves as the Comparator here, so the print
					// order comes from its compare method.
					Collections.sort(sortedData, new ThreadCount("meh", 0));

					cs.sendMessage("§c=====================================================");
					int total = 0;
					// Zero counts are skipped when printing but still added to the total, which
					// leaves it unchanged. Colour tiers: under 10 plain, 10 to 99 red, 100 to 499
					// dark red, 500 and up bold dark red; 120 tasks prints in dark red.
					for (ThreadCount tc : sortedData) {
						total += tc.count;
						if (tc.count == 0) {
							continue;
						}
						if (tc.count < 10) {
							cs.sendMessage(tc.count + "          " + tc.name);
						} else if (tc.count < 100) {
							cs.sendMessage("§c" + tc.count + "         " + tc.name);
						} else if (tc.count < 500) {
							cs.sendMessage("§4" + tc.count + "        " + tc.name);
						} else {
							cs.sendMessage("§4§l" + tc.count + "        " + tc.name);
						}
					}
					cs.sendMessage("§c" + total + "          Total");
					cs.sendMessage("§c=====================================================");

				} else if (args[0].equalsIgnoreCase("diskusage") || args[0].equalsIgnoreCase("du")) {
					// Runs off the main thread, because the external du process and reading its
					// output can take a long time.
					Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
						@Override
						public void run() {
							String PLUGINS_PATH = plugin.getDataFolder().getParentFile().getAbsolutePath();
							//plugins folder path minus the trailing "/plugins"
							String ROOT_PATH = PLUGINS_PATH.substring(0, PLUGINS_PATH.length() - "/plugins".length());
							String SQL_PATH = "/var/lib/mysql/" + new File(ROOT_PATH).getName();
							
							if(args.length == 1){
								cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
								cs.sendMessage("§6=§e§l LumenTech - Disk Usage");
								cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
								cs.sendMessage("§6=§7 /lt debug du ROOT");
								cs.sendMessage("§6=§7 /lt debug du PLUGINS");
								cs.sendMessage("§6=§7 /lt debug du <custom path>");
								cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
								
							}else if(args.length >=2){
								String tmp = "";
								String[] data;
								cs.sendMessage("Scanning directories... please hold.");
								if(args[1].equals("ROOT")){
									tmp = ROOT_PATH;
									data = getDiskUsageResults(ROOT_PATH);
								}else if(args[1].equals("PLUGINS")){
									tmp = PLUGINS_PATH;
									data = getDiskUsageResults(PLUGINS_PATH);
								}else{
									tmp = ROOT_PATH;
									// Arguments are joined with spaces and appended straight to
									// the root with no separator, so the path should start with a
									// slash: args du /world x give /a/b/world x.
									for(int i = 1; i < args.length; i++){
										tmp += args[i] + " ";
									}
									tmp = tmp.trim();
									// Canonical paths resolve ".." and symlinks, so a custom path
									// that climbs out of the root is refused; the return only ends
									// this task.
									if(!isInsideFolder(new File(ROOT_PATH), new File(tmp))){
										cs.sendMessage("§c'" + tmp + "' is not inside " + ROOT_PATH);
										return;
									}
									data = getDiskUsageResults(tmp);
								}
								
								for(String s : data){
									cs.sendMessage("§c" + s);
								}
								cs.sendMessage("Finished scanning : " + tmp);
							}
						}
					});

				} else if (args[0].equals("NUKE")) {
					// The announced path is built from the data folder, while the deletion below
					// targets the file manager's trash directory. The delete runs synchronously
					// and reports the top-level delete result.
					File nukeDir = new File(plugin.getDataFolder() + "/trash");
					cs.sendMessage("§cNuke Job " + nukeDir.getAbsolutePath() + " has begun.");
					cs.sendMessage("§cJob is complete. Success = " + removeDirRecursively(plugin.getFm().getTrashDir()));
				} else if (args[0].equals("log")) {

					// Only exactly two arguments run a log action; three or more do nothing.
					if (args.length == 1) {
						cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
						cs.sendMessage("§6=§7 /lt debug log analyze");
						cs.sendMessage("§6=§7 /lt debug log monitor");
						cs.sendMessage("§6=§7 /lt debug log erase");
						cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					
					} else if (args.length == 2) {
						final File log = new File("./logs/latest.log");
						Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable(){
							@Override
							public void run() {
								if (args[1].equalsIgnoreCase("erase")) {
									// Erasing is scheduled back onto the main thread. Opening a
									// PrintWriter on the file truncates it to zero length, and
									// printing an empty string adds nothing.
									Bukkit.getScheduler().runTask(plugin, new Runnable() {
										@Override
										public void run() {
											if (log.exists()) {
												try {
													cs.sendMessage("§cErasing old Server log file.");
													PrintWriter writer = new PrintWriter(log);
													writer.print("");
													writer.close();
												} catch (IOException ex) {
													// PrintWriter(File) can throw FileNotFoundException,
													// a subclass of IOException, which lands here.
													Logger.getLogger(DebugCommand.class.getName()).log(Level.SEVERE, null, ex);
												}
											}
										}
									});

								} else if (args[1].equalsIgnoreCase("analyze")) {
									if (!log.exists()) {
										cs.sendMessage("§cServer log file could not be located. :C Aborting the current operation.");
									} else {
										final double bytesInAMegaByte = 1048576;
										// Sizes are measured in MiB. A 600 MiB log triggers both
										// this warning and the refusal below.
										if (log.length() / (bytesInAMegaByte) > 20) { // if 20mb+
											cs.sendMessage("§cServer log file is large. Consider clearing it with /lt debug log erase");
										}

										if (log.length() / (bytesInAMegaByte) > 500) {
											cs.sendMessage("§cServer log file is too large to read. Maximum size is 500mb. /lt debug log erase");
											cs.sendMessage("Log file is " + getHumanReadableByteCount(log.length(), true) + " in size.");
										} else {
											try {
												cs.sendMessage("analyzing the log file... please be patient.");
												Scanner scanner = new Scanner(log);
												cs.sendMessage("Log file is " + getHumanReadableByteCount(log.length(), true) + " in size.");
												HashMap<String, Integer> errCounts = new HashMap<String, Integer>();
												// Reads the whole file line by line. A line is
												// counted only if it contains "[SEVERE]", and it
												// counts once for each plugin whose name appears
												// anywhere in it, so one line can raise several
												// plugins.
												while (scanner.hasNextLine()) {
													String line = scanner.nextLine();
													if (line.contains("[SEVERE]")) {
														for (Plugin plug : Bukkit.getPluginManager().getPlugins()) {
															String plugName = plug.getName();
															if (line.contains(plugName)) {
																int count = 0;
																try {
																	// The first hit for a plugin gets null from the map,
																	// unboxing it throws NullPointerException, and the
																	// count starts at 1. The finally block stores the
																	// count in both cases.
																	count = errCounts.get(plugName);
																	count++;
																} catch (NullPointerException npe) {
																	count = 1;
																} finally {
																	errCounts.put(plugName, count);
																}
															}
														}
													}
												}
												for (String s : errCounts.keySet()) {
													cs.sendMessage("§c" + s + " has thrown at least " + errCounts.get(s) + " errors.");
												}
												cs.sendMessage("§cThis list was compiled from the entire contents of the Server log file.");
											} catch (IOException ex) {
												cs.sendMessage("§csome sort of IO exception happened.");
											}
										}
									}
								} else if (args[1].equalsIgnoreCase("monitor")) {
									// Looks up the sender by name; if there is no LumenGamer
									// entry, nothing is toggled and no message is sent.
									LumenGamer lg = plugin.getListManager().getLumenGamer(cs.getName());
									if (lg != null) {
										lg.isLogSevereWatcher = !lg.isLogSevereWatcher;
										cs.sendMessage("§cmonitoring severe messages? " + lg.isLogSevereWatcher);
										if (lg.isLogSevereWatcher) {
											cs.sendMessage("§aFrom now on you will be alerted when (most) errors are thrown in console.");
										} else {
											cs.sendMessage("§aFrom now on you will NOT be alerted when (most) errors are thrown in console.");
										}
									}
								} else {
									// An unrecognised log action shows this help, which adds the
									// reboot note to the erase line.
									cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
									cs.sendMessage("§6=§7 /lt debug log analyze");
									cs.sendMessage("§6=§7 /lt debug log monitor");
									cs.sendMessage("§6=§7 /lt debug log erase (will require a reboot afterwards)");
									cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
								}
							}
						});
					}
				} else if (args[0].equalsIgnoreCase("gc")) {
					cs.sendMessage("§dForcing a Garbage Cleanup to the VM. You may experience lag for a moment.");
					// Only requests a collection from the JVM; it may return without freeing
					// anything.
					System.gc();
				} else if (args[0].equalsIgnoreCase("ram")) {
					cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					// Max memory is the heap ceiling and free memory is the unused part of the
					// currently allocated heap. Both are shown in 1024-based units, whatever the
					// second argument.
					cs.sendMessage("§6=§7 Max Memory : " + getHumanReadableByteCount(Runtime.getRuntime().maxMemory(), true));
					cs.sendMessage("§6=§7 Unused Memory : " + getHumanReadableByteCount(Runtime.getRuntime().freeMemory(), false));
					cs.sendMessage("§6=§7 CPU Cores Available : " + Runtime.getRuntime().availableProcessors());
					cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
				} else if (args[0].equalsIgnoreCase("stats")) {
					cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
					cs.sendMessage("§6=§7 Max Memory : " + getHumanReadableByteCount(Runtime.getRuntime().maxMemory(), true));
					cs.sendMessage("§6=§7 Unused Memory : " + getHumanReadableByteCount(Runtime.getRuntime().freeMemory(), false));
					cs.sendMessage("§6=§7 Cores Available : " + Runtime.getRuntime().availableProcessors());
					cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
				} else if (args[0].equalsIgnoreCase("time")) {
					// Joins the remaining arguments with a trailing space after each one. For a
					// player, chat() sends the text, which runs it as a command if it starts with
					// "/". The time measured is only this synchronous call, and a non-player still
					// gets a zero-length timing.
					String subCommand = "";
					for (int i = 1; i < args.length; i++) {
						subCommand += args[i] + " ";
					}
					long timeStart = System.currentTimeMillis();
					if (cs instanceof Player) {
						((Player) cs).chat(subCommand);
					}

					long timeEnd = System.currentTimeMillis();

					cs.sendMessage("§c" + (timeEnd - timeStart) + "ms to run command: " + subCommand);
				} else if (args[0].equalsIgnoreCase("plugins")) {
					String list = "";
					Plugin[] plugs = Bukkit.getPluginManager().getPlugins();
					list += "§aplugins (" + plugs.length + ") : ";
					// Names are comma-separated with no trailing comma after the last; with no
					// plugins, only the "(0)" header is sent.
					if (plugs.length > 0) {
						for (int i = 0; i < plugs.length - 1; i++) {
							list += plugs[i].getName() + ", ";
						}
						list += plugs[plugs.length - 1].getName();
					}
					cs.sendMessage(list);
				} else if (args[0].equalsIgnoreCase("entities") || args[0].equalsIgnoreCase("ents")) {
					int count = 0;
					if (args.length == 1) {
						int players = 0;
						int drops = 0;
						int mobs = 0;
						for (World w : Bukkit.getWorlds()) {
							players += w.getPlayers().size();
							// Non-living is all entities minus living ones, and mobs are living
							// minus players. For example, 50 entities, 30 living and 5 players
							// give 20 non living and 25 mobs.
							drops += (w.getEntities().size() - w.getLivingEntities().size());
							mobs += (w.getLivingEntities().size() - w.getPlayers().size());

							count += w.getEntities().size();
						}
						cs.sendMessage("§c" + count + " entities are active on this server:");
						cs.sendMessage("§c" + players + " players");
						cs.sendMessage("§c" + drops + " non living");
						cs.sendMessage("§c" + mobs + " mobs / animals");

						cs.sendMessage("§cneed to break it down further? /lt debug ents [detailed]");
					} else if (args.length == 2) {
						HashMap<String, Integer> counts = new HashMap<String, Integer>();
						for (World w : Bukkit.getWorlds()) {
							for (Entity ent : w.getEntities()) {
								String type = ent.getType().name();
								if (counts.containsKey(type)) {
									int cur = counts.get(type);
									cur++;
									counts.put(type, cur);
								} else {
									counts.put(type, 1);
								}
							}
							cs.sendMessage("done analyzing world " + w.getName());
						}
						for (String key : counts.keySet()) {
							cs.sendMessage("§c" + counts.get(key) + " " + key);
						}
					}
				} else if (args[0].equalsIgnoreCase("find") || args[0].equalsIgnoreCase("search")) {
					if (cs instanceof Player) {
						Player p = (Player) cs;
						int range = 100;

						// args[1] must exactly match a Material constant name; if it is missing,
						// the index exception is caught below and the help menu is shown.
						Material n = Material.getMaterial(args[1]);

						int oX = p.getLocation().getBlockX();
						int oY = p.getLocation().getBlockY();
						int oZ = p.getLocation().getBlockZ();

						// Scans a box of 200 by 100 by 200 blocks around the player (x and z from
						// -100 to 99, y from -50 to 49), which is four million block lookups on
						// the calling thread. Each container holding the material is reported.
						for (int x = -range; x < range; x++) {
							for (int y = -range / 2; y < range / 2; y++) {
								for (int z = -range; z < range; z++) {
									Block b = p.getWorld().getBlockAt(oX + x, oY + y, oZ + z);
									if (b.getState() instanceof InventoryHolder) {
										InventoryHolder ih = (InventoryHolder) b.getState();
										Inventory i = ih.getInventory();
										if (i.contains(n)) {
											p.sendMessage(args[1] + " found at " + (oX + x) + "," + (oY + y) + "," + (oZ + z));
										}
									}
								}
							}
						}

					}
				} else {
					printHelp(cs);
				}
			} catch (ArrayIndexOutOfBoundsException aieo) {
				// Catches a missing args[0] or args[1] in the synchronous branches, so a bare
				// command shows the help menu.
				printHelp(cs);
			}
		} else {
			cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.DEBUG.node));
		}
		return true;
	}
	
	/**
	 * Runs du at depth one with human-readable sizes; the "--" stops a path beginning with a dash
	 * from being read as an option. Only standard output is read, so a path du cannot read yields
	 * a single empty line rather than the error message.
	 */
	private String[] getDiskUsageResults(String path){
		String baseRegex = "(?mi)(/home/minecraft/multicraft/servers/server)(\\d)+";
		try{
			Process proc = new ProcessBuilder("du", "-ha", "--max-depth=1", "--", path).start();
			InputStream bis = proc.getInputStream();
			
			ArrayList<Byte> oBytes = new ArrayList<>();
			int bInt = 0;
			while(bInt != -1){
				try{
					bInt = bis.read();
					if(bInt != -1){
						oBytes.add((byte) bInt);
					}
				}catch(IOException ex){
					// A read failure partway through discards whatever was collected and returns
					// the same two error lines as a failed start.
					return new String[]{"§cError has occured.", "§cAre you sure '" + path + "' exists?"};
				}
			}
			
			byte[] nBytes = new byte[oBytes.size()];
			for(int i = 0; i < oBytes.size(); i++){
				nBytes[i] = oBytes.get(i);
			}
			// Decodes with the platform default charset. Tabs become six spaces, the fixed
			// server-directory prefix pattern is removed from each path, and the text is split
			// into one line per entry.
			String ret = new String(nBytes);
			ret = ret.replaceAll("\t", "      ");
			ret = ret.replaceAll(baseRegex, "");
			String[] data = ret.split("\n");
			
			return data;
			
		}catch(IOException ex){
			return new String[]{"§cError has occured.", "§cAre you sure '" + path + "' exists?"};
		}
	}

	private boolean isInsideFolder(File base, File target){
		try{
			// Path.startsWith compares whole name elements, so /a/bc is not inside /a/b. Any
			// failure to canonicalise counts as outside.
			return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
		}catch(IOException ex){
			return false;
		}
	}

	public static String getHumanReadableByteCount(long bytes, boolean si) {
		// The si argument is replaced by false, so the divisor is always 1024 with "i" prefixes:
		// 1536 gives exponent 1 and "1.5 KiB", and 1023 gives "1023 B".
		si = false;
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		// The exponent is the integer part of log base 1024 of the byte count, and it picks the
		// prefix letter at index exponent minus 1.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Deletes children depth-first, because File.delete fails on a non-empty directory. Child
	 * results are not checked, so the return value reflects only the delete of f itself, and a
	 * missing f returns false.
	 */
	private boolean removeDirRecursively(File f) {
		if (f.exists()) { // make sure f exists just to be safe
			if (f.isDirectory()) { //if the passed in f is a directory
				File[] files = f.listFiles();
				boolean b = true;
				//remove all the files via recursion
				for (int i = 0; i < files.length; i++) {
					removeDirRecursively(files[i]);
				}
			}
			//either it was a file or it is an empty directory so delete it.
			return f.delete();

		} else {
			return false;
		}
	}

	/**
	 * Shared menu for unknown subcommands and missing arguments.
	 */
	private void printHelp(CommandSender cs) {
		cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
		cs.sendMessage("§6=§e§l LumenTech - Debug Menu");
		cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
		cs.sendMessage("§6=§7 /lt debug threads");
		cs.sendMessage("§6=§7 /lt debug NUKE");
		cs.sendMessage("§6=§7 /lt debug gc");
		cs.sendMessage("§6=§7 /lt debug ram");
		cs.sendMessage("§6=§7 /lt debug time <command>");
		cs.sendMessage("§6=§7 /lt debug plugins");
		cs.sendMessage("§6=§7 /lt debug stats");
		cs.sendMessage("§6=§7 /lt debug ents [detailed]");
		cs.sendMessage("§6=§7 /lt debug log [analyze/monitor/erase]");
		cs.sendMessage("§6=§7 /lt debug <diskusage/du> [PLUGINS/ROOT/<path-relative-to-root>]");
		cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
	}
}
