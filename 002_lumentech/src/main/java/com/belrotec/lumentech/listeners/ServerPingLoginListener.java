/*
 * Decides what each server-list ping shows and filters and reports logins according to the
 * plugin's lockdown state. A ping cache keyed by IP holds a name and an expiry time, so repeated
 * pings from one address are reported to the stalker list only once per burst. Login checks run in
 * two passes on the same event: a LOWEST-priority pass that may disallow, and a HIGHEST-priority
 * pass that reports any refusal to the stalker list. After a join, a task on the next tick creates
 * or resets the player's LumenGamer record.
 */
package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.commands.LockDownCommand;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.server.ServerListPingEvent;

public class ServerPingLoginListener implements Listener {

    private final LumenTech plugin;
    
    public ServerPingLoginListener(LumenTech plug) {
        this.plugin = plug;
    }
    /**
     * Maps a host address string to its latest ping entry. Entries leave this map only when a ping
     * finds them expired, so an address that never pings again keeps its entry.
     */
    private HashMap<String, hasRecentlyPingedObject> hasRecentlyPingedTheServer = new HashMap<String, hasRecentlyPingedObject>();

    /**
     * Immutable ping record. `time` is an expiry moment in epoch milliseconds (ping time plus
     * 2000), not the moment of the ping.
     */
    private class hasRecentlyPingedObject {
        public final String ip;
        public final String name;
        public final long time;
        public hasRecentlyPingedObject(String ip, String name, long time) {
            this.ip = ip;
            this.name = name;
            this.time = time;
        }
    }

    /**
     * Each of the three lockdown states shown replaces the MOTD and ends handling, so in those
     * states pings are neither cached nor reported.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onServerListPing(ServerListPingEvent e) {
        switch (plugin.getLockdownState()) {
            case DENY_NEW:
                e.setMotd(plugin.getFm().getLockdown1Message());
                break;
            case DENY_NON_OPS:
                e.setMotd(plugin.getFm().getLockdown2Message());
                break;
            case DENY_ALL:
                e.setMotd(plugin.getFm().getLockdown3Message());
                break;
            default:
                // Sets a global MOTD first. A per-IP or name-based MOTD set further down
                // overwrites it.
                if (!plugin.getMOTD().equals("")) {
                    e.setMotd(plugin.getMOTD());
                }
                // Later MOTD choices all use this host address string, the same form used as the
                // cache key.
                String ip = e.getAddress().getHostAddress();
                // A cached address gets its MOTD from the stored name, without a new name lookup
                // and without telling stalkers.
                if (hasRecentlyPingedTheServer.containsKey(ip)) {
                    long last = hasRecentlyPingedTheServer.get(ip).time;
                    // A non-null per-IP MOTD takes precedence. Otherwise the `%name%` template
                    // applies, but only when a name was stored.
                    String motdz = plugin.getListManager().getMOTDZ(ip);
                    if (motdz != null) {
                        e.setMotd(motdz);
                    } else if (plugin.getMotdx().equals("") == false) {
                        String motd = plugin.getMotdx();
                        if (hasRecentlyPingedTheServer.get(ip).name != null) {
                            motd = motd.replace("%name%", hasRecentlyPingedTheServer.get(ip).name);
                            e.setMotd(motd);
                        }
                    }
                    // The window slides: each ping inside it pushes expiry to now plus 2000 ms.
                    // Example: pings at t=0, 1500 and 3000 renew expiry to 2000, 3500 and 5000. A
                    // ping at t=6000 finds 5000 < 6000 and removes the entry, so the ping after
                    // that is reported again.
                    if (last < System.currentTimeMillis()) {
                        //remove it.
                        hasRecentlyPingedTheServer.remove(ip);
                    } else {
                        // Keeps the name found on first contact and replaces only the expiry time,
                        // because the record's fields are final.
                        String name = hasRecentlyPingedTheServer.get(ip).name;
                        long x = System.currentTimeMillis() + 2000;
                        hasRecentlyPingedTheServer.put(ip, new hasRecentlyPingedObject(ip, name, x));
                    }
                    // Returning here keeps the stalker report and the name lookup below from
                    // running for cached addresses.
                    return;
                }

                // Pings from IP-banned addresses are neither reported nor cached, and they keep
                // the global MOTD.
                if (!Bukkit.getIPBans().contains(ip)) {
                    final String name = plugin.getIpLookupService().getMostRecentPlayerNameByIp(ip);

                    String message = "[" + ip + "]";
                    message += " [" + name + "] connected.";
                    // Only stalkers who are online get the report. A name that is not online
                    // resolves to null and is skipped.
                    ArrayList<String> stalkers = plugin.getListManager().getStalkers();
                    for (String s : stalkers) {
                        Player p = Bukkit.getPlayer(s);
                        if (p != null && p.isOnline()) {
                            p.sendMessage("§a" + message);
                        }
                    }
                    //place it in the list.
                    long x = System.currentTimeMillis() + 2000;
                    hasRecentlyPingedTheServer.put(ip, new hasRecentlyPingedObject(ip, name, x));
                    String motdz = plugin.getListManager().getMOTDZ(ip);
                    if (motdz != null) {
                        e.setMotd(motdz);
                    } else if (plugin.getMotdx() != null && plugin.getMotdx().equals("") == false && name != null) {
                        String motdx = plugin.getMotdx();
                        motdx = motdx.replace("%name%", name);
                        e.setMotd(motdx);
                    }
                }
        }
    }

    
    /**
     * LOWEST runs before other handlers. In the two new-IP lockdown states this cancels the kick
     * that happens when the same account logs in elsewhere, so the session already on the server
     * is not dropped.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void cancelAltLocationKickEvent(PlayerKickEvent e) {
        if (plugin.getLockdownState() == LockDownCommand.STATE.DENY_NEW_IP_LOGIN || plugin.getLockdownState() == LockDownCommand.STATE.DENY_NEW_IP_LOGIN_AND_NEW) {
            // Matches only by a substring of the kick reason. Kicks with any other reason pass
            // through.
            if (e.getReason().contains("from another location")) {
                e.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Of the two IP lockdown states, only DENY_NEW_IP_LOGIN kicks a player whose address differs
     * from the stored one. DENY_NEW_IP_LOGIN_AND_NEW passes the outer check and is excluded by the
     * inner one.
     */
    @EventHandler
    public void afterLogin (PlayerJoinEvent e) {
        if(plugin.getLockdownState() == LockDownCommand.STATE.DENY_NEW_IP_LOGIN || plugin.getLockdownState() == LockDownCommand.STATE.DENY_NEW_IP_LOGIN_AND_NEW) {
            Player p = e.getPlayer();
            String oldIp = plugin.getIpLookupService().getIpByPlayerName(p.getName());
            InetSocketAddress address = p.getAddress();
            InetAddress inetAddress = address.getAddress();
            String curIp = inetAddress.getHostAddress();
            // The stored IP is read here, before `updatePlayerListing` runs in the scheduled task
            // below. If no IP is stored (null), `equalsIgnoreCase` returns false and the player
            // counts as coming from a new address.
            if(!curIp.equalsIgnoreCase(oldIp)) {
                if(plugin.getLockdownState() != LockDownCommand.STATE.DENY_NEW_IP_LOGIN_AND_NEW) {
                    p.kickPlayer("§c[LumenTech] Cannot log in from a new location with a new IP address while lockdown mode -1 is in effect.");
                    // Returning after the kick skips the scheduled task, so a kicked player gets
                    // no LumenGamer setup.
                    return;
                }
            }
        }


        // Runs one tick later on the main thread.
        Bukkit.getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                final Player p = e.getPlayer();
                // Records are keyed by player name. A first visit builds and initialises a new
                // record. A later join reuses the stored record through `reset` and refreshes only
                // its alts.
                if (plugin.getListManager().getLumenGamers().containsKey(p.getName()) == false) {
                    LumenGamer lg = new LumenGamer(p);
                    //define the state
                    if (plugin.getFm().isSlogEnabledByDefault() && STATIC.USER_HAS_PERMISSION(p, new String[]{STATIC.PERMISSION.SLOG.node, STATIC.PERMISSION.STAFF.node})) {
                        lg.slog = STATIC.SLOG_STATE.ALL;
                    }

                    lg.initMcBansData(p.getName());
                    lg.initAdditionalData(p.getUniqueId().toString());
                    lg.initAlts(plugin);
                    plugin.getListManager().getLumenGamers().put(p.getName(), lg);
                    
                } else {
                    LumenGamer lg = plugin.getListManager().getLumenGamers().get(p.getName());
                    lg.reset(p);
                    lg.initAlts(plugin);
                }
                // Runs in both branches, after the record exists.
                plugin.getIpLookupService().updatePlayerListing(p);
            }
        });
    }

    /**
     * Event is fired when a connection to the server attempted, this event is
     * the earliest event , but not neccessarily the first thing the client
     * touches when loading into the server, it will be Async than fired
     * directly following it. There are a couple steps the client takes before
     * it reaches the Async before this event.
     *
     * @param e the event itself
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onLogin(PlayerLoginEvent e) {
        // Every refusal here sets KICK_OTHER and a message. The HIGHEST-priority
        // `afterLoginAttempt` then reports it.
        Player p = e.getPlayer();
        switch (plugin.getLockdownState()) {
            case DENY_NEW:
                if (Bukkit.getOfflinePlayer(p.getName()).hasPlayedBefore() == false) {
                    e.setResult(Result.KICK_OTHER);
                    e.disallow(Result.KICK_OTHER, ChatColor.DARK_RED + "SERVER IS CURRENTLY IN LOCKDOWN LEVEL 1. NEW USERS ARE DENIED ENTRY");
                }
                break;

            case DENY_NON_OPS:
                if (Bukkit.getOfflinePlayer(p.getName()).isOp() == false && p.hasPermission(STATIC.PERMISSION.LOCKDOWN_BYPASS.node) == false) {
                    e.setResult(Result.KICK_OTHER);
                    e.disallow(Result.KICK_OTHER, ChatColor.DARK_RED + "SERVER IS CURRENTLY IN LOCKDOWN LEVEL 2. ONLY OPs ARE PERMITTED ENTRY");
                    //@TODO: prevent slog from stalking the server on a login attempt -> this shouldn't be contingent upon the success of the login, so it goes after.
                }
                break;

            case DENY_ALL:
                e.setResult(Result.KICK_OTHER);
                e.disallow(Result.KICK_OTHER, ChatColor.DARK_RED + "SERVER IS CURRENTLY IN LOCKDOWN LEVEL 3. ALL USERS ARE DENIED ENTRY");
                //@TODO: prevent slog from stalking the server on a login attempt -> this shouldn't be contingent upon the success of the login, so it goes after.
                break;

            // With no `break`, a returning player falls through into the duplicate-name check of
            // DENY_NEW_IP_LOGIN_AND_NEW. A player who has never played is refused outright.
            case DENY_NEW_IP_LOGIN:
                if (Bukkit.getOfflinePlayer(p.getName()).hasPlayedBefore() == false) {
                    e.setResult(Result.KICK_OTHER);
                    e.disallow(Result.KICK_OTHER, ChatColor.DARK_RED + "SERVER IS CURRENTLY IN LOCKDOWN LEVEL -1. CANNOT LOG IN FROM A NEW LOCATION RIGHT NOW.");
                    return;
                }
            case DENY_NEW_IP_LOGIN_AND_NEW:
                // In offline mode, names are not verified, so a second login under a name already
                // online is refused and the attempt is sent to staff. In online mode, this state
                // lets the login through here.
                if (Bukkit.getOnlineMode() == false) {
                    //not online mode so deny people who play twice that are playing twice.
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        if (pl.getName().equals(p.getName())) {
                            e.setResult(Result.KICK_OTHER);
                            e.disallow(Result.KICK_OTHER, ChatColor.DARK_RED + p.getName() + " is already logged into the server.");
                            plugin.sendToStaff("§c[LumenTech]" + e.getAddress() + " tried to log into " + p.getName() + "'s account while they were already on the server.");
                            return;
                        }
                    }
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Event fires after it knows if the login was allowed or denied.
     *
     * @note: wont work ona cracked server if they attempt tlo login as a person
     * who is already logged on,. SORRY. You have to run online mode on for that
     * to work.
     * @param e the login Event
     * @throws NullPointerException if ip is NULL
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void afterLoginAttempt(PlayerLoginEvent e) throws NullPointerException {
        // Runs at HIGHEST, after the LOWEST checks and any other handlers have set the result.
        // Only refused logins are reported.
        if (e.getResult() != Result.ALLOWED) {
            String ip = e.getAddress().getHostAddress();
            String name = plugin.getIpLookupService().getMostRecentPlayerNameByIp(ip);
            String kickMsg = e.getKickMessage();
            
            String message = "§c[" + ip + "]";
            message += " [" + name + "] failed to connect.";
             
            // Unlike the ping report, this check uses `isValid` rather than `isOnline`. The kick
            // message is sent as a second line after the address and name line.
            ArrayList<String> stalkers = plugin.getListManager().getStalkers();
            for (String s : stalkers) {
                Player p = Bukkit.getPlayer(s);
                if (p != null) {
                    if(p.isValid()) {
                        p.sendMessage(message);
                        // Keeps at most 49 characters. Example: a 30-character message is sent
                        // whole, while messages of 50 or 80 characters are cut to 49.
                        int len = kickMsg.length() < 50 ? kickMsg.length() : 49;
                        p.sendMessage("§c" + kickMsg.substring(0, len));
                    }
                }
            }
        }
    }
}
