/*
 * Handles a staff command whose first argument picks one of several reports, each sent to the
 * sender as coloured chat lines. The reports cover session build/destroy counts, stored alt
 * counts, players sharing an IP, stored mcbans values, first-join ages, operators, display names,
 * an inventory item search, and a hand-off to the plugin's debug command. Per-player data comes
 * from the LumenGamer records held by the plugin's list manager. Colour thresholds for the ratio
 * and mcbans reports come from the plugin's FileManager. Every return is true, so Bukkit never
 * prints the command's usage text itself; unknown or missing arguments lead to printHelp instead.
 */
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
 * Holds no state between calls apart from the plugin reference, so each invocation rebuilds its IP
 * maps, flag strings and time limits from scratch.
 */
public class CheckAllCommand implements CommandExecutor
{
    /**
     * Source of the list manager, the FileManager thresholds and the debug command used by the
     * reports below.
     */
    private final LumenTech plugin;
    
    public CheckAllCommand(LumenTech plugin)
    {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args)
    {
        try
        {
            // Both the PLAYERINFO and STAFF nodes are handed to STATIC.USER_HAS_PERMISSION; when
            // it refuses, the reply names only the PLAYERINFO node.
            if (!STATIC.USER_HAS_PERMISSION(cs, new String[]
                    {
                        STATIC.PERMISSION.PLAYERINFO.node,
                        STATIC.PERMISSION.STAFF.node
                    }))
            {
                cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.PLAYERINFO.node));
                // The refusal message is the only output; no report runs.
                return true;
            }
            // With no arguments at all, reading args[0] throws ArrayIndexOutOfBoundsException,
            // which the outer catch turns into the help text.
            if (args[0].equalsIgnoreCase("ratios"))
            {
                // Separator line alternating two colour codes; the same line opens and closes the
                // ratios and mcbans reports and the help text.
                cs.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
                // The remaining arguments are joined with leading spaces and later tested with
                // String.contains, so a letter anywhere enables its category: "/checkall ratios
                // ce" and "/checkall ratios c e" both allow only red and yellow lines. Each flag
                // letter is the chat colour code of the lines it enables.
                String flags = "";
                if (args.length > 1)
                {
                    for (int i = 1; i < args.length; ++i)
                    {
                        flags = flags + " " + args[i];
                    }
                }
                else
                {
                    // With no flags given, every category is shown.
                    flags = "8 a e c";
                }
                // Only online players are checked, and an online player without a LumenGamer
                // record is skipped silently.
                for (Player p : Bukkit.getOnlinePlayers())
                {
                    LumenGamer lg = plugin.getListManager().getLumenGamer(p.getName());
                    if (lg != null)
                    {
                        // Adding one to both counts keeps the division below from dividing by
                        // zero, and makes a player with no activity come out as exactly 1 and 1.
                        int dest = lg.blocks_destr + 1;
                        int bld = lg.blocks_built + 1;
                        // A limit of -1.0 switches that test off; the four limits are re-read from
                        // the FileManager for each player.
                        double redLimDelta = plugin.getFm().getBdDeltaRed();
                        double redLimRatio = plugin.getFm().getBdRatioRed();
                        double yellowLimDelta = plugin.getFm().getBdDeltaYellow();
                        double yellowLimRatio = plugin.getFm().getBdRatioYellow();
                        // A player who has neither built nor destroyed anything this session gets
                        // the grey line, or nothing without flag 8, and no further test.
                        if ((dest == 1) && (bld == 1) && flags.contains("8"))
                        {
                            cs.sendMessage("§8[LumenTech]: "
                                    + "Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
                            continue;
                        }
                        // dest / bld is int division before the comparison, e.g. 1 built and 2
                        // destroyed give 3 / 2 = 1 and a delta of 1. The flag is part of the
                        // condition, so a player over the red limits while c is absent falls
                        // through to the yellow and green tests. A match continues the loop, so
                        // each player gets at most one line.
                        if ((((dest / bld) > redLimRatio && redLimRatio != -1.0) || ((dest - bld) > redLimDelta && redLimDelta != -1.0))
                                && flags.contains("c"))
                        {
                            cs.sendMessage("§c[LumenTech]: "
                                    + "Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
                            continue;
                        }
                        // Same tests against the yellow limits; reached only when the red branch
                        // did not print.
                        if ((((dest / bld) > yellowLimRatio && yellowLimRatio != -1.0) || ((dest - bld) > yellowLimDelta && yellowLimDelta != -1.0))
                                && flags.contains("e"))
                        {
                            cs.sendMessage("§e[LumenTech]: "
                                    + "Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
                            continue;
                        }
                        // Everyone not printed above is listed green, and only under flag a.
                        if (flags.contains("a"))
                        {
                            cs.sendMessage("§a[LumenTech]: "
                                    + "Ratio of " + lg.name + " (B/D) - SESSION: " + lg.blocks_built + "/" + lg.blocks_destr);
                        }
                    }
                }
                cs.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
                return true;
            }
            if (args[0].equalsIgnoreCase("alts"))
            {
                // Counts online players per IP address string. A record's "online" figure is the
                // count for the IP stored on that record, i.e. every account currently online from
                // that address.
                HashMap<String, Integer> map1 = new HashMap();
                for (Player p : Bukkit.getOnlinePlayers())
                {
                    String ip = p.getAddress().getAddress().getHostAddress();
                    if (map1.containsKey(ip))
                    {
                        int amount = (map1.get(ip) + 1);
                        map1.put(ip, amount);
                    }
                    else
                    {
                        map1.put(ip, 1);
                    }
                }
                // Exactly one extra argument switches from the fixed colour bands to a single
                // minimum alt count; three or more arguments use the bands.
                if (args.length == 2)
                {
                    int threshhold = 1;
                    try
                    {
                        // A non-numeric threshold prints the help text but leaves the threshold at
                        // 1, and the listing below still runs.
                        threshhold = Integer.parseInt(args[1]);
                    }
                    catch (NumberFormatException nfe)
                    {
                        printHelp(cs);
                    }
                    // Iterates every stored record, online or not; the total is the size of the
                    // record's alts list.
                    for (LumenGamer lg : plugin.getListManager().getLumenGamers().values())
                    {
                        int totalAlts = 0;
                        int curOnlineAlts = 0;
                        if (map1.containsKey(lg.ip))
                        {
                            curOnlineAlts = map1.get(lg.ip);
                        }
                        int sessionAlts = 0;
                        List<String> alts = lg.alts;
                        totalAlts = alts.size();
                        // Lists, in one colour, records whose alt list has at least threshhold
                        // entries; with the fallback of 1, any record with one or more alts.
                        if (threshhold <= alts.size())
                        {
                            cs.sendMessage("§b[LumenTech] " + lg.name + ":  total["
                                    + totalAlts + "] online[" + curOnlineAlts + "]");
                        }
                    }
                }
                else
                {
                    // Fixed bands are used when the argument count is anything other than two.
                    for (LumenGamer lg : plugin.getListManager().getLumenGamers().values())
                    {
                        int totalAlts = 0;
                        int curOnlineAlts = 0;
                        if (map1.containsKey(lg.ip))
                        {
                            curOnlineAlts = map1.get(lg.ip);
                        }
                        int sessionAlts = 0;
                        List<String> alts = lg.alts;
                        totalAlts = alts.size();
                        // Bands: 2–3 green, 4–6 yellow, 7–9 red, then dark red. Size 9 is taken by
                        // the 7–9 branch first, so the last branch only sees 10 or more, and sizes
                        // 0 and 1 print nothing.
                        if (2 <= alts.size() && alts.size() <= 3)
                        {
                            cs.sendMessage("§a[LumenTech] " + lg.name + ":  total["
                                    + totalAlts + "] online[" + curOnlineAlts + "]");
                        }
                        else if (4 <= alts.size() && alts.size() <= 6)
                        {
                            cs.sendMessage("§e[LumenTech] " + lg.name + ":  total["
                                    + totalAlts + "] online[" + curOnlineAlts + "]");
                        }
                        else if (7 <= alts.size() && alts.size() <= 9)
                        {
                            cs.sendMessage("§c[LumenTech] " + lg.name + ":  total["
                                    + totalAlts + "] online[" + curOnlineAlts + "]");
                        }
                        else if (alts.size() >= 9)
                        {
                            cs.sendMessage("§4[LumenTech] " + lg.name + ":  total["
                                    + totalAlts + "] online[" + curOnlineAlts + "]");
                        }
                    }
                }
                cs.sendMessage("finished displaying alts.");
                return true;
            }
            if (args[0].equalsIgnoreCase("lans") || args[0].equalsIgnoreCase("lan"))
            {
                // Maps each IP address string to the names of the online players connected from
                // it.
                HashMap<String, ArrayList<String>> map = new HashMap();
                for (Player p : Bukkit.getOnlinePlayers())
                {
                    // Players that Bukkit reports as not valid are left out of the grouping.
                    if (!p.isValid())
                    {
                        continue;
                    }
                    String ip = p.getAddress().getAddress().getHostAddress();
                    if (map.containsKey(ip))
                    {
                        map.get(ip).add(p.getName());
                    }
                    else
                    {
                        ArrayList l = new ArrayList();
                        l.add(p.getName());
                        map.put(ip, l);
                    }
                }
                // Groups alternate between two colours so neighbouring lines can be told apart.
                // HashMap iteration order is unspecified, so which group gets which colour can
                // differ between runs.
                boolean useFirstColor = true;
                for (String key : map.keySet())
                {
                    // An address with a single player is not a group and is skipped.
                    if (map.get(key).size() == 1)
                    {
                        continue;
                    }
                    if (useFirstColor)
                    {
                        cs.sendMessage("§9[LumenTech] [" + key + "] " + map.get(key).toString());
                        useFirstColor = !useFirstColor;
                    }
                    else
                    {
                        cs.sendMessage("§b[LumenTech] [" + key + "] " + map.get(key).toString());
                        useFirstColor = !useFirstColor;
                    }
                }
                cs.sendMessage("finished displaying possible lan groups.");
                return true;
            }
            if (args[0].equalsIgnoreCase("mcbans"))
            {
                cs.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
                // Flags are built and matched exactly as in the ratios report, with the same
                // default of all four.
                String flags = "";
                if (args.length > 1)
                {
                    for (int i = 1; i < args.length; ++i)
                    {
                        flags = flags + " " + args[i];
                    }
                }
                else
                {
                    flags = "8 a e c";
                }
                // Iterates every stored record. banCount and rep start at 0 and 10.0 and are
                // replaced only by successful parsing or by the failure values in the handler
                // below.
                for (LumenGamer lg : plugin.getListManager().getLumenGamers().values())
                {
                    int banCount = 0;
                    double rep = 10.0;
                    // A stored count of "---" is shown grey under flag 8 without parsing. Without
                    // flag 8 it goes on to parsing, where it fails.
                    if (lg.mcbansCount.equals("---") && flags.contains("8"))
                    {
                        cs.sendMessage("§8[LumenTech] " + lg.name + ":  rep("
                                + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                        continue;
                    }
                    try
                    {
                        banCount = Integer.parseInt(lg.mcbansCount);
                        // The last three characters of the reputation string are dropped before
                        // parsing, so a value such as "7.5/10" is read as 7.5. A string shorter
                        // than three characters makes substring throw, which falls to the
                        // Throwable handler.
                        rep = Double.parseDouble(lg.mcbansRep.substring(0, lg.mcbansRep.length() - 3));
                    }
                    catch (NumberFormatException nfe)
                    {
                        // Failure values are -1 bans and reputation 99. With flag 8 this prints an
                        // Error line. Without flag 8 the red/yellow/green classification runs on
                        // -1 and 99 but prints the stored strings.
                        banCount = -1;
                        rep = 99.0;
                        FileManager fm = plugin.getFm();
                        if (banCount == -1 && flags.contains("8"))
                        {
                            cs.sendMessage("§8[LumenTech] " + lg.name + ":  rep(Error) bans(Error)");
                        }
                        else if (!(banCount > fm.getCheckall_mcbans_red_bansabove())
                                && !(rep < fm.getCheckall_mcbans_red_repbelow()))
                        {
                            if (!(banCount > fm.getCheckall_mcbans_yellow_bansabove())
                                    && !(rep < fm.getCheckall_mcbans_yellow_repbelow()))
                            {
                                if (flags.contains("a"))
                                {
                                    cs.sendMessage("§a[LumenTech] " + lg.name + ":  rep("
                                            + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                                }
                            }
                            else
                            {
                                if (flags.contains("e"))
                                {
                                    cs.sendMessage("§e[LumenTech] " + lg.name + ":  rep("
                                            + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                                }
                            }
                        }
                        else
                        {
                            if (flags.contains("c"))
                            {
                                cs.sendMessage("§c[LumenTech] " + lg.name + ":  rep("
                                        + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                            }
                        }
                        // Skips the classification after the try block, so each record is
                        // classified exactly once.
                        continue;
                    }
                    catch (Throwable e)
                    {
                        // Any other exception, such as the substring one, is classified with the
                        // parsed banCount and the starting rep of 10.0, then rethrown. The outer
                        // handler only catches ArrayIndexOutOfBoundsException, so it leaves
                        // onCommand and the remaining records are not reported.
                        FileManager fm = plugin.getFm();
                        if (banCount == -1 && flags.contains("8"))
                        {
                            cs.sendMessage("§8[LumenTech] " + lg.name + ":  rep(Error) bans(Error)");
                        }
                        else if (!(banCount > fm.getCheckall_mcbans_red_bansabove())
                                && !(rep < fm.getCheckall_mcbans_red_repbelow()))
                        {
                            if (!(banCount > fm.getCheckall_mcbans_yellow_bansabove())
                                    && !(rep < fm.getCheckall_mcbans_yellow_repbelow()))
                            {
                                if (flags.contains("a"))
                                {
                                    cs.sendMessage("§a[LumenTech] " + lg.name + ":  rep("
                                            + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                                }
                            }
                            else
                            {
                                if (flags.contains("e"))
                                {
                                    cs.sendMessage("§e[LumenTech] " + lg.name + ":  rep("
                                            + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                                }
                            }
                        }
                        else
                        {
                            if (flags.contains("c"))
                            {
                                cs.sendMessage("§c[LumenTech] " + lg.name + ":  rep("
                                        + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                            }
                        }
                        throw e;
                    }
                    // Red when bans exceed the red ban limit or reputation is below the red
                    // reputation limit; otherwise yellow on the yellow limits; otherwise green.
                    // For example, with yellow limits of 2 bans and rep 7, a record with 3 bans
                    // and rep 8 is yellow because 3 > 2. Unlike the ratios report, a red record
                    // without flag c prints nothing instead of falling through.
                    FileManager fm = plugin.getFm();
                    // banCount can be -1 here only if the stored count itself parses as -1.
                    if (banCount == -1 && flags.contains("8"))
                    {
                        cs.sendMessage("§8[LumenTech] " + lg.name + ":  rep(Error) bans(Error)");
                    }
                    else if (!(banCount > fm.getCheckall_mcbans_red_bansabove())
                            && !(rep < fm.getCheckall_mcbans_red_repbelow()))
                    {
                        if (!(banCount > fm.getCheckall_mcbans_yellow_bansabove())
                                && !(rep < fm.getCheckall_mcbans_yellow_repbelow()))
                        {
                            if (flags.contains("a"))
                            {
                                cs.sendMessage("§a[LumenTech] " + lg.name + ":  rep("
                                        + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                            }
                        }
                        else
                        {
                            if (flags.contains("e"))
                            {
                                cs.sendMessage("§e[LumenTech] " + lg.name + ":  rep("
                                        + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                            }
                        }
                    }
                    else
                    {
                        if (flags.contains("c"))
                        {
                            cs.sendMessage("§c[LumenTech] " + lg.name + ":  rep("
                                    + lg.mcbansRep + ") bans(" + lg.mcbansCount + ")");
                        }
                    }
                }
                cs.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
                return true;
            }
            if (args[0].equalsIgnoreCase("new")
                    || args[0].equalsIgnoreCase("join")
                    || args[0].equalsIgnoreCase("joindates"))
            {
                // With exactly one extra argument only recent first joins are listed; any other
                // count lists every stored record.
                if (args.length == 2)
                {
                    // Millisecond constants; a year is taken as 365 days.
                    long minute = 60000;
                    long hour = 3600000;
                    long day = 86400000;
                    long year = day * 365;
                    long curTime = System.currentTimeMillis();
                    long time = 0;
                    try
                    {
                        // The suffix m, h, d or y is matched case-insensitively and stripped
                        // before parsing. For example, "2d" gives 2 × 86400000 = 172800000 ms. An
                        // argument without one of these suffixes leaves time at 0.
                        if (args[1].toLowerCase().endsWith("m"))
                        {
                            time = Long.parseLong(args[1].substring(0, args[1].length() - 1)) * minute;
                        }
                        else if (args[1].toLowerCase().endsWith("h"))
                        {
                            time = Long.parseLong(args[1].substring(0, args[1].length() - 1)) * hour;
                        }
                        else if (args[1].toLowerCase().endsWith("d"))
                        {
                            time = Long.parseLong(args[1].substring(0, args[1].length() - 1)) * day;
                        }
                        else if (args[1].toLowerCase().endsWith("y"))
                        {
                            time = Long.parseLong(args[1].substring(0, args[1].length() - 1)) * year;
                        }
                        else
                        {
                            time = 0;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        // A bad number prints "failure", keeps time at 0, and the listing still
                        // runs.
                        cs.sendMessage("failure");
                    }
                    for (LumenGamer lg : plugin.getListManager().getLumenGamers().values())
                    {
                        String prefix = "§4";
                        Calendar date = lg.firstPlayed;
                        long fPlayed = date.getTimeInMillis();
                        // Records first played before curTime - time are skipped, so "2d" keeps
                        // those who first played within the last two days. With time 0, only
                        // records whose first-played time is not earlier than now remain.
                        if (fPlayed < curTime - time)
                        {
                            continue;
                        }
                        // Age bands: over 40 years dark red, over 30 days dark grey, over 7 days
                        // grey, over a day yellow, over an hour red, under an hour dark red. A
                        // time more than 40 years old therefore shares the colour of the newest
                        // joiners.
                        if (date.getTimeInMillis() < curTime - (year * 40))
                        {
                            prefix = "§4";
                        }
                        else if (date.getTimeInMillis() < curTime - (day * 30))
                        {
                            prefix = "§8";
                        }
                        else if (date.getTimeInMillis() < curTime - (day * 7))
                        {
                            prefix = "§7";
                        }
                        else if (date.getTimeInMillis() < curTime - (day))
                        {
                            prefix = "§e";
                        }
                        else if (date.getTimeInMillis() < curTime - (hour))
                        {
                            prefix = "§c";
                        }
                        else
                        {
                            prefix = "§4";
                        }
                        // Elapsed time is split with successive remainders into years, days, hours
                        // and minutes. For example, 90061000 ms gives 0Y, 1D, 1H, 1M, and the
                        // leftover second is dropped.
                        long elapsed = curTime - fPlayed;
                        int yrs = (int) (elapsed / year);
                        int dys = (int) ((elapsed % year) / day);
                        int hrs = (int) (((elapsed % year) % day) / hour);                        
                        int mins = (int) ((((elapsed % year) % day) % hour) / minute);
                        cs.sendMessage(prefix + "[LumenTech]" + " : " + prefix + yrs + "Y, " 
                                + dys + "D, " + hrs + "H, " + mins + "M : " + lg.name);
                    }
                    return true;
                }
                // Unfiltered listing with the same constants, colour bands and breakdown as the
                // filtered one above.
                long minute = 60000;
                long hour = 3600000;
                long day = 86400000;
                long year = day * 365;
                long curTime = System.currentTimeMillis();
                for (LumenGamer lg : plugin.getListManager().getLumenGamers().values())
                {
                    Calendar date = lg.firstPlayed;
                    long fPlayed = date.getTimeInMillis();
                    String prefix = "§4";
                    if (date.getTimeInMillis() < curTime - (year * 40))
                    {
                        prefix = "§4";
                    }
                    else if (date.getTimeInMillis() < curTime - (day * 30))
                    {
                        prefix = "§8";
                    }
                    else if (date.getTimeInMillis() < curTime - (day * 7))
                    {
                        prefix = "§7";
                    }
                    else if (date.getTimeInMillis() < curTime - (day))
                    {
                        prefix = "§e";
                    }
                    else if (date.getTimeInMillis() < curTime - (hour))
                    {
                        prefix = "§c";
                    }
                    else
                    {
                        prefix = "§4";
                    }
                    long elapsed = curTime - fPlayed;
                    int yrs = (int) (elapsed / year);
                    int dys = (int) ((elapsed % year) / day);
                    int hrs = (int) (((elapsed % year) % day) / hour);                    
                    int mins = (int) ((((elapsed % year) % day) % hour) / minute);
                    cs.sendMessage(prefix + "[LumenTech]" + " : " + prefix + yrs + "Y, " 
                            + dys + "D, " + hrs + "H, " + mins + "M : " + lg.name);
                }
                return true;
            }
            if (args[0].equalsIgnoreCase("op")
                    || args[0].equalsIgnoreCase("ops")
                    || args[0].equalsIgnoreCase("opped"))
            {
                // Bukkit.getOperators includes offline operators. Those getPlayerExact finds
                // online by exact name are dark red, the rest red.
                for (OfflinePlayer n : Bukkit.getOperators())
                {
                    if (Bukkit.getPlayerExact(n.getName()) != null)
                    {
                        cs.sendMessage("§4[LumenTech] : " + n.getName());
                    }
                    else
                    {
                        cs.sendMessage("§c[LumenTech] : " + n.getName());
                    }
                }
                cs.sendMessage("§c[LumenTech] §cFinished listing all players who have OP.");
                return true;
            }
            if (args[0].equalsIgnoreCase("nick")
                    || args[0].equalsIgnoreCase("nicks")
                    || args[0].equalsIgnoreCase("who"))
            {
                // Each online player's display name followed by the account name, so a changed
                // display name can be traced to its account.
                for (Player n : Bukkit.getOnlinePlayers())
                {
                    cs.sendMessage("§8[LumenTech] " + n.getDisplayName() + " --> §7" + n.getName());
                }
                cs.sendMessage("§8[LumenTech]§c Finished listing all display names and real names.");
                return true;
            }
            if (args[0].equalsIgnoreCase("find"))
            {
                // Exactly one search argument is required; anything else prints help.
                if (args.length != 2)
                {
                    printHelp(cs);
                    return true;
                }
                ArrayList<Material> matches = new ArrayList();
                // -1 marks that no item id has been chosen yet.
                int id = -1;
                try
                {
                    // A numeric argument is used directly as the item id, whether or not a
                    // material has that id.
                    id = Integer.parseInt(args[1]);
                }
                catch (NumberFormatException ex)
                {
                    // Otherwise Material names are scanned case-insensitively. An exact name sets
                    // the id and stops the scan, while names containing the text are collected as
                    // suggestions; for example, "ORE" collects every material with ORE in its
                    // name.
                    String test = args[1].toUpperCase();
                    for (Material m : Material.values())
                    {
                        if (m.name().equalsIgnoreCase(test))
                        {
                            id = m.getId();
                            break;
                        }
                        if (m.name().toUpperCase().contains(test))
                        {
                            matches.add(m);
                        }
                    }
                }
                // An id was found, so each online player's inventory is checked for that numeric
                // id; suggestions collected before an exact match are not shown.
                if (id != -1)
                {
                    cs.sendMessage("§8=====================================================");
                    for (Player n : Bukkit.getOnlinePlayers())
                    {
                        Inventory inv = n.getInventory();
                        if (inv.contains(id))
                        {
                            cs.sendMessage("§2[LumenTech] " + n.getName());
                        }
                    }
                    cs.sendMessage("§8[LumenTech]§8 This was a list of players who have that item in their inventories.");
                    return true;
                }
                // Neither an exact name nor any partial match was found.
                if (matches.isEmpty())
                {
                    cs.sendMessage("§cThat Item ID/Material Name was not found.");
                    return true;
                }
                // Only partial matches exist, so they are offered with their ids for a retry by
                // number.
                cs.sendMessage("§cThat Item ID/Material Name was not found. Possible matches?");
                for (Material m : matches)
                {
                    cs.sendMessage("§c#" + m.getId() + "     §c(" + m.name() + ")");
                }
                return true;
            }
            if (args[0].equalsIgnoreCase("ents")
                    || args[0].equalsIgnoreCase("entities"))
            {
                // Passes the unchanged arguments, with args[0] still "ents" or "entities", to the
                // debug command.
                plugin.getDebugCommand().onCommand(cs, command, label, args);
                return true;
            }
            // An unrecognised first argument shows the help text.
            printHelp(cs);
            return true;
        }
        catch (ArrayIndexOutOfBoundsException ie)
        {
            // Reached when an argument is read by index but was not supplied, as with "/checkall"
            // alone.
            printHelp(cs);
            return true;
        }
    }

    /**
     * Lists each subcommand form between two separator lines. It is also called part-way through
     * the alts report when its threshold is not a number.
     */
    private void printHelp(CommandSender cs)
    {
        cs.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
        cs.sendMessage("§6=§7 /checkall ratios [8 a e c]");
        cs.sendMessage("§6=§7 /checkall mcbans [8 a e c]");
        cs.sendMessage("§6=§7 /checkall alts [#]");
        cs.sendMessage("§6=§7 /checkall lans");
        cs.sendMessage("§6=§7 /checkall joindates/join/new [#m/h/d/y]");
        cs.sendMessage("§6=§7 /checkall opped/op/ops");
        cs.sendMessage("§6=§7 /checkall nick/nicks/who");
        cs.sendMessage("§6=§7 /checkall find <item id>");
        cs.sendMessage("§6=§7 /checkall ents/entities");
        cs.sendMessage("\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=");
    }
}
