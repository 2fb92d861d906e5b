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

    private final LumenTech plugin;

    public DebugCommand(LumenTech lumenTech) {
        this.plugin = lumenTech;
    }

    /**
     * Handles every /lt debug subcommand. A missing argument, such as a bare "/lt debug" or "find"
     * with no number, throws ArrayIndexOutOfBoundsException, which is caught below and shows the
     * help menu. The method always returns true, so Bukkit never prints its own usage text.
     */
    public boolean onCommand(final CommandSender cs, Command command, String label, final String[] args) {
        if(STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.DEBUG.node)) {
            try {
                // Counts pending scheduler tasks per owning plugin, not real threads. Every plugin
                // is seeded with 0 first, and owners missing from the plugin list still get their
                // own entry through the else branch.
                if(args[0].equalsIgnoreCase("threads")) {
                    cs.sendMessage("please wait while LumenTech counts the threads.");
                    cs.sendMessage("Counting the threads in use by each plugin:");
                    HashMap<String, Integer> rawData = new HashMap<String, Integer>();
                    Plugin[] tmp = Bukkit.getPluginManager().getPlugins();
                    for(int i = 0; i < Bukkit.getPluginManager().getPlugins().length; i++) {
                        rawData.put(tmp[i].getName(), 0);
                    }
                    for(BukkitTask bt : Bukkit.getScheduler().getPendingTasks()) {
                        String name = bt.getOwner().getName();
                        int count = 1;
                        if(rawData.containsKey(name)) {
                            count = rawData.get(name) + 1;
                            rawData.put(name, count);
                        } else {
                            rawData.put(name, count);
                        }
                    }
                    cs.sendMessage("Finished with counting. Results : ");
                    LinkedList<ThreadCount> sortedData = new LinkedList<ThreadCount>();
                    for(String key : rawData.keySet()) {
                        sortedData.add(new ThreadCount(key, rawData.get(key)));
                    }
                    // The throwaway ThreadCount instance is passed only as the Comparator, so the
                    // printed order is whatever ThreadCount's compare defines.
                    Collections.sort(sortedData, new ThreadCount("meh", 0));
                    cs.sendMessage("§c=====================================================");
                    int total = 0;
                    for(ThreadCount tc : sortedData) {
                        total += tc.count;
                        // Colour steps: 1-9 plain, 10-99 red, 100-499 dark red, 500 and up bold
                        // dark red. Padding shrinks by one space per extra digit to keep the names
                        // roughly aligned. Zero counts are skipped but still add nothing to the
                        // total.
                        if(tc.count == 0) {
                            // plugins without pending tasks are not listed
                        } else if(tc.count < 10) {
                            cs.sendMessage(tc.count + "          " + tc.name);
                        } else if(tc.count < 100) {
                            cs.sendMessage("§c" + tc.count + "         " + tc.name);
                        } else if(tc.count < 500) {
                            cs.sendMessage("§4" + tc.count + "        " + tc.name);
                        } else {
                            cs.sendMessage("§4§l" + tc.count + "        " + tc.name);
                        }
                    }
                    cs.sendMessage("§c" + total + "          Total");
                    cs.sendMessage("§c=====================================================");
                } else if(args[0].equalsIgnoreCase("diskusage") || args[0].equalsIgnoreCase("du")) {
                    // du can take a long time on large trees, so the scan runs off the main
                    // thread.
                    Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                        @Override
                        public void run() {
                            String PLUGINS_PATH = plugin.getDataFolder().getParentFile().getAbsolutePath();
                            // Strips the trailing "/plugins" (8 characters) from the plugins
                            // folder path, e.g. "/srv/mc/plugins" becomes "/srv/mc". This is only
                            // correct when the data folder's parent is named "plugins".
                            String ROOT_PATH = PLUGINS_PATH.substring(0, PLUGINS_PATH.length() - "/plugins".length());
                            String SQL_PATH = "/var/lib/mysql/" + new File(ROOT_PATH).getName();
                            String[] data;
                            if(args.length == 1) {
                                cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                                cs.sendMessage("§6=§e§l LumenTech - Disk Usage");
                                cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                                cs.sendMessage("§6=§7 /lt debug du ROOT");
                                cs.sendMessage("§6=§7 /lt debug du PLUGINS");
                                cs.sendMessage("§6=§7 /lt debug du <custom path>");
                                cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                                return;
                            } else if(args.length >= 2) {
                                String tmp = "";
                                cs.sendMessage("Scanning directories... please hold.");
                                // ROOT and PLUGINS match case-sensitively. Any other word is
                                // treated as a path.
                                if(args[1].equals("ROOT")) {
                                    tmp = ROOT_PATH;
                                    data = getDiskUsageResults(ROOT_PATH);
                                } else if(args[1].equals("PLUGINS")) {
                                    tmp = PLUGINS_PATH;
                                    data = getDiskUsageResults(PLUGINS_PATH);
                                } else {
                                    // The custom path is appended directly to ROOT_PATH, so it
                                    // must start with "/". For example, "du /world" scans
                                    // "/srv/mc/world". Extra arguments are rejoined with single
                                    // spaces so names containing spaces survive, and the trailing
                                    // space is trimmed below.
                                    tmp = ROOT_PATH;
                                    for(int i = 1; i < args.length; i++) {
                                        tmp += args[i] + " ";
                                    }
                                    // Only paths that resolve inside ROOT_PATH are scanned.
                                    // Because resolution is canonical, "/../x" is refused.
                                    if(isInsideFolder(ROOT_PATH, tmp.trim())) {
                                        data = getDiskUsageResults(tmp.trim());
                                    } else {
                                        data = new String[]{
                                            "§cPath must be inside '" + ROOT_PATH + "'."
                                        };
                                    }
                                }
                                for(String s : data) {
                                    cs.sendMessage("§c" + s);
                                }
                                cs.sendMessage("Finished scanning : " + tmp);
                            }
                        }
                    });
                } else if(args[0].equals("NUKE")) {
                    // nukeDir only supplies the path shown in the message. The directory actually
                    // deleted is the one returned by getFm().getTrashDir().
                    File nukeDir = new File(plugin.getDataFolder() + "/trash");
                    cs.sendMessage("§cNuke Job " + nukeDir.getAbsolutePath() + " has begun.");
                    cs.sendMessage("§cJob is complete. Success = " + removeDirRecursively(plugin.getFm().getTrashDir()));
                } else if(args[0].equals("log")) {
                    // Only one or two arguments are handled. Three or more produce no reply.
                    if(args.length == 1) {
                        cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                        cs.sendMessage("§6=§7 /lt debug log analyze");
                        cs.sendMessage("§6=§7 /lt debug log monitor");
                        cs.sendMessage("§6=§7 /lt debug log erase");
                        cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                    } else if(args.length == 2) {
                        // Relative path, resolved against the server process's working directory.
                        final File log = new File("./logs/latest.log");
                        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
                            public void run() {
                                if(args[1].equalsIgnoreCase("erase")) {
                                    // The erase step is scheduled back onto the main thread.
                                    // PrintWriter(File) truncates the file to zero length on open,
                                    // so printing "" leaves it empty. FileNotFoundException is the
                                    // IOException caught here.
                                    Bukkit.getScheduler().runTask(DebugCommand.this.plugin, new Runnable() {
                                        @Override
                                        public void run() {
                                            if(log.exists()) {
                                                try {
                                                    cs.sendMessage("§cErasing old Server log file.");
                                                    PrintWriter writer = new PrintWriter(log);
                                                    writer.print("");
                                                    writer.close();
                                                } catch(IOException ex) {
                                                    Logger.getLogger(DebugCommand.class.getName()).log(Level.SEVERE, null, ex);
                                                }
                                            }
                                        }
                                    });
                                }else if(args[1].equalsIgnoreCase("analyze")) {
                                    if(log.exists()) {
                                        // 1048576 bytes is 1 MiB. Above 20 MiB a warning is sent;
                                        // above 500 MiB reading is refused. A 600 MiB file
                                        // triggers both messages.
                                        if((double)log.length() / 1048576d > 20d){
                                            cs.sendMessage("§cServer log file is large. Consider clearing it with /lt debug log erase");
                                        }
                                        if((double)log.length() / 1048576d > 500d){
                                            cs.sendMessage("§cServer log file is too large to read. Maximum size is 500mb. /lt debug log erase");
                                            cs.sendMessage("Log file is " + getHumanReadableByteCount(log.length(), true) + " in size.");
                                        } else {
                                            try {
                                                cs.sendMessage("analyzing the log file... please be patient.");
                                                Scanner scanner = new Scanner(log);
                                                cs.sendMessage("Log file is " + getHumanReadableByteCount(log.length(), true) + " in size.");
                                                HashMap<String, Integer> errCounts = new HashMap<String, Integer>();
                                                
                                                while(scanner.hasNextLine()) {
                                                    String line = scanner.nextLine();
                                                    // Only lines containing "[SEVERE]" are counted.
                                                    // Every plugin whose name appears anywhere in such a
                                                    // line gets +1, so one line can count for several
                                                    // plugins, and a short name also matches inside
                                                    // longer names. The totals count lines, hence "at
                                                    // least".
                                                    if(line.contains("[SEVERE]")) {       
                                                        
                                                        for(Plugin plug : Bukkit.getPluginManager().getPlugins()){
                                                            String plugName = plug.getName();
                                                            if(line.contains(plugName)){                                                   
                                                                int count = 0;
                                                                try{
                                                                    // Unboxing a missing entry throws
                                                                    // NullPointerException, which starts the count at 1.
                                                                    // The finally block stores the value in both cases.
                                                                    count = errCounts.get(plugName);
                                                                    count++;
                                                                }catch(NullPointerException npe){
                                                                    count = 1;                                                            
                                                                }finally{
                                                                errCounts.put(plugName, count);                                                            
                                                                }                                                   
                                                            }
                                                        }
                                                    }      
                                                }
                                                scanner.close();
                                                for(String s : errCounts.keySet()){
                                                    cs.sendMessage("§c" + s + " has thrown at least " + errCounts.get(s) + " errors.");                                                    
                                                }
                                                cs.sendMessage("§cThis list was compiled from the entire contents of the Server log file.");
                                                
                                            } catch(IOException ex) {
                                                cs.sendMessage("§csome sort of IO exception happened.");
                                            }
                                        }
                                    } else {
                                        cs.sendMessage("§cServer log file could not be located. :C Aborting the current operation.");
                                    }
                                } else if(args[1].equalsIgnoreCase("monitor")) {
                                    // Looked up by sender name. When no LumenGamer is found, for
                                    // example for the console, the toggle is skipped and nothing
                                    // is sent.
                                    LumenGamer lg = plugin.getListManager().getLumenGamer(cs.getName());
                                    if(lg != null) {
                                        lg.isLogSevereWatcher = !lg.isLogSevereWatcher;
                                        cs.sendMessage("§cmonitoring severe messages? " + lg.isLogSevereWatcher);
                                        if(lg.isLogSevereWatcher) {
                                            cs.sendMessage("§aFrom now on you will be alerted when (most) errors are thrown in console.");
                                        } else {
                                            cs.sendMessage("§aFrom now on you will NOT be alerted when (most) errors are thrown in console.");
                                        }
                                    }
                                }else{
                                    cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                                    cs.sendMessage("§6=§7 /lt debug log analyze");
                                    cs.sendMessage("§6=§7 /lt debug log monitor");
                                    cs.sendMessage("§6=§7 /lt debug log erase (will require a reboot afterwards)");
                                    cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                                }
                            }
                        });
                    }
                }else if(args[0].equalsIgnoreCase("gc")) {
                    cs.sendMessage("§dForcing a Garbage Cleanup to the VM. You may experience lag for a moment.");
                    // System.gc() is only a request to the JVM. A collection is not guaranteed.
                    System.gc();
                }  else if(args[0].equalsIgnoreCase("stats")) {
                    cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                    // The si flag has no effect here because getHumanReadableByteCount always uses
                    // 1024-based units.
                    cs.sendMessage("§6=§7 Max Memory : " + getHumanReadableByteCount(Runtime.getRuntime().maxMemory(), true));
                    cs.sendMessage("§6=§7 Unused Memory : " + getHumanReadableByteCount(Runtime.getRuntime().freeMemory(), false));
                    cs.sendMessage("§6=§7 Cores Available : " + Runtime.getRuntime().availableProcessors());
                    cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
                } else if(args[0].equalsIgnoreCase("plugins")) {
                    String list = "";
                    Plugin plugs[] = Bukkit.getPluginManager().getPlugins();
                    list += "§aplugins (" + plugs.length + ") : ";
                    if(plugs.length > 0) {
                        // Joins names with ", " and appends the last name separately, so no
                        // trailing comma is produced.
                        for(int i = 0; i < plugs.length - 1; i++) {
                            list += plugs[i].getName() + ", ";
                        }
                        list += plugs[plugs.length - 1].getName();
                    }
                    cs.sendMessage(list);
                } else if(args[0].equalsIgnoreCase("entities") || args[0].equalsIgnoreCase("ents")) {
                    int count = 0;
                    if(args.length == 1) {
                        int players = 0;
                        int drops = 0;
                        int mobs = 0;
                        for(World w : Bukkit.getWorlds()) {
                            players += w.getPlayers().size();
                            // Players are living entities, so non-living = all entities minus
                            // living ones, and mobs = living entities minus players.
                            drops += w.getEntities().size() - w.getLivingEntities().size();
                            mobs += w.getLivingEntities().size() - w.getPlayers().size();
                            count += w.getEntities().size();
                        }
                        cs.sendMessage("§c" + count + " entities are active on this server:");
                        cs.sendMessage("§c" + players + " players");
                        cs.sendMessage("§c" + drops + " non living");
                        cs.sendMessage("§c" + mobs + " mobs / animals");
                        cs.sendMessage("§cneed to break it down further? /lt debug ents [detailed]");
                    } else if(args.length == 2) {
                        HashMap<String, Integer> counts = new HashMap<String, Integer>();
                        for(World w : Bukkit.getWorlds()) {
                            for(Entity ent : w.getEntities()) {
                                String type = ent.getType().name();
                                if(counts.containsKey(type)) {
                                    int cur = counts.get(type);
                                    cur++;
                                    counts.put(type, cur);
                                } else {
                                    counts.put(type, 1);
                                }
                            }
                            cs.sendMessage("done analyzing world " + w.getName());
                        }
                        for(String key : counts.keySet()) {
                            cs.sendMessage("§c" + counts.get(key) + " " + key);
                        }
                    }
                } else if(args[0].equalsIgnoreCase("find") || args[0].equalsIgnoreCase("search")) {
                    // Only players can search, because the scan is centred on the sender's
                    // location. Console senders get no reply.
                    if(cs instanceof Player) {
                        Player p = (Player)cs;
                        int range = 100;
                        int n = 0;
                        try{
                            n = Integer.parseInt(args[1]);
                        }catch(NumberFormatException nfe){
                            n = 0;
                            cs.sendMessage("invalid number");
                            // A missing number throws ArrayIndexOutOfBoundsException instead and
                            // falls through to the help menu.
                            return true;
                        }
                        int oX = p.getLocation().getBlockX();
                        int oY = p.getLocation().getBlockY();
                        int oZ = p.getLocation().getBlockZ();
                        // Scans x and z from -100 to 99 and y from -50 to 49 around the player:
                        // 200 * 100 * 200 = 4,000,000 blocks, all on the main thread.
                        for(int x = -range; x < range; x++) {
                            for(int y = -range / 2; y < range / 2; y++) {
                                for(int z = -range; z < range; z++) {
                                    Block b = p.getWorld().getBlockAt(oX + x, oY + y, oZ + z);
                                    if(b.getState() instanceof InventoryHolder) {
                                        InventoryHolder ih = (InventoryHolder) b.getState();
                                        Inventory i = ih.getInventory();
                                        // Matches items by the numeric id parsed from args[1].
                                        if(i.contains(n)) {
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
            } catch(ArrayIndexOutOfBoundsException aieo) {
                printHelp(cs);
            }
        } else {
            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.DEBUG.node));
        }
        return true;
    }

    private String[] getDiskUsageResults(String path) {
        // Removes the fixed server-install prefix plus its trailing server number from du output,
        // so paths are shown without it. The match is case-insensitive and per line.
        String baseRegex = "(?mi)(/home/minecraft/multicraft/servers/server)(\\d)+";

        // remove servers/server(n)
        try {
            // Arguments are passed as an array, so the path is never shell-split. "--" stops
            // option parsing, so a path beginning with "-" is read as a path. -h gives
            // human-readable sizes, -a includes files, and --max-depth=1 lists only direct
            // children.
            Process proc = Runtime.getRuntime().exec(new String[]{"du", "-ha", "--max-depth=1", "--", path});
            InputStream bis = proc.getInputStream();
            ArrayList<Byte> oBytes = new ArrayList<Byte>();
            int bInt = 0;
            // Only stdout is read, one byte at a time, until end of stream.
            while(bInt != -1) {
                try {
                    bInt = bis.read();
                    if(bInt != -1) {
                        oBytes.add((byte) bInt);
                    }
                } catch(IOException ex) {
                    return new String[]{
                        "§cError has occured.",
                        "§cAre you sure '" + path + "' exists?"
                    };
                }
            }
            byte[] nBytes = new byte[oBytes.size()];
            for(int i = 0; i < oBytes.size(); i++) {
                nBytes[i] = oBytes.get(i);
            }
            // Decoded with the platform default charset.
            String ret = new String(nBytes);
            // du separates size and path with a tab, which is widened to six spaces for chat.
            ret = ret.replaceAll("\t", "      ");
            ret = ret.replaceAll(baseRegex, "");
            // split drops trailing empty strings, so the final newline adds no blank line.
            String data[] = ret.split("\n");
            return data;
        } catch(IOException ex) {
            return new String[]{
                "§cError has occured.",
                "§cAre you sure '" + path + "' exists?"
            };
        }
    }

    /**
     * Returns false when either path cannot be canonicalised.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            File baseDir = new File(base).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            // Path.startsWith compares whole name components, so "/srv/mc2" is not inside
            // "/srv/mc".
            return target.toPath().startsWith(baseDir.toPath());
        } catch(IOException ex) {
            return false;
        }
    }

    /**
     * The si parameter is overwritten, so output is always binary: 1536 gives "1.5 KiB" and
     * 5,000,000 gives exp 2, i.e. "4.8 MiB". Values below 1024, including negatives, are printed
     * as plain bytes. The prefix string reaches EiB, which covers Long.MAX_VALUE.
     */
    public static String getHumanReadableByteCount(long bytes, boolean si) {
        si = false;
        int unit = si ? 1000 : 1024;
        if(bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Their results
     * are ignored, so the return value reflects only the deletion of f itself, and it is false
     * when f does not exist.
     */
    private boolean removeDirRecursively(File f) {
        if(f.exists()) {
            if(f.isDirectory()) {
                File[] files = f.listFiles();
                boolean b = true;
                for(int i = 0; i < files.length; i++) {
                    removeDirRecursively(files[i]);
                }
            }
            return f.delete();
        } else {
            return false;
        }
    }

    private void printHelp(CommandSender cs) {
        cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
        cs.sendMessage("§6=§e§l LumenTech - Debug Menu");
        cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
        cs.sendMessage("§6=§7 /lt debug threads");
        cs.sendMessage("§6=§7 /lt debug NUKE");
        cs.sendMessage("§6=§7 /lt debug gc");
        cs.sendMessage("§6=§7 /lt debug plugins");
        cs.sendMessage("§6=§7 /lt debug stats");
        cs.sendMessage("§6=§7 /lt debug ents [detailed]");
        cs.sendMessage("§6=§7 /lt debug log [analyze/monitor/erase]");
        cs.sendMessage("§6=§7 /lt debug <diskusage/du> [PLUGINS/ROOT/<path-relative-to-root>]");
        cs.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
    }
}
