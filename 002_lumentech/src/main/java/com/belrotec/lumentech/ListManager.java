/*
 * Keeps the plugin's in-memory bookkeeping: LumenGamer records, chat and stalker name lists, map
 * viewers, per-IP MOTD texts, error counts per plugin and commands blocked per user. LumenGamer
 * records and the name lists are keyed by the exact player name, while blocked commands and error
 * counts are keyed by the lower-cased name. The methods marked synchronized lock on this instance;
 * the getters for the lists and maps return the live collections without taking that lock.
 */
package com.belrotec.lumentech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ListManager {
    private final LumenTech plugin;
    
    private ConcurrentHashMap<String, LumenGamer> lumenGamers = new ConcurrentHashMap<>();  
    private HashMap<String, ArrayList<String>> blockedCommands = new HashMap<>();
    
    private HashMap<String, Integer> pluginErrorCounts = new HashMap<>();
    
    private ArrayList<String> 
            adminChatters = new ArrayList<>(),
            lumenChatters = new ArrayList<>(),
            stalkers = new ArrayList<>();
    /**
     * Maps an IP string to a message; getMOTDZ returns null for an unknown IP.
     */
    private HashMap<String, String> motdz = new HashMap<>();
    
    private ConcurrentHashMap<String, String> mapViewers = new ConcurrentHashMap<>();
    
    ListManager(LumenTech plug) {
        plugin = plug;
    }
    
    /**
     * Does nothing when no record is registered under that exact name.
     */
    public synchronized void setSlogState(String name, STATIC.SLOG_STATE state) {
        if(lumenGamers.containsKey(name)) {
            LumenGamer lg = lumenGamers.get(name);
            lg.slog = state;
        }
    }
    
    public String getMOTDZ(String ip) {
        if(motdz.containsKey(ip)) {
            return motdz.get(ip);
        } else {
            return null;
        }
    }
    
    public void setMOTDZ(String ip, String msg) {
        motdz.put(ip, msg);
    }
    
    public void removeMOTDZ(String ip) {
        motdz.remove(ip);
    }
    
    /**
     * Returns null for names without a record, so callers must handle null.
     */
    public synchronized STATIC.SLOG_STATE getSlogState(String name) {
        if(lumenGamers.containsKey(name)) {
            return lumenGamers.get(name).slog;
        }
        return null;
    }
    
    public synchronized ConcurrentHashMap<String, LumenGamer> getLumenGamers() {
        return lumenGamers;
    }
    
    public synchronized void notifyStaff(String msg) {
        for(Player p : Bukkit.getOnlinePlayers()) {
            if(p.isValid() && STATIC.USER_HAS_PERMISSION(p, STATIC.PERMISSION.STAFF.node)) {
                p.sendMessage(msg);
            }
        }
    }
    
    /**
     * Clears the name from the records, the three name lists and the map viewers; blocked
     * commands, error counts and MOTD texts are left as they are.
     */
    public synchronized void removeFromAllLists(String name) {
        lumenGamers.remove(name);
        adminChatters.remove(name);
        lumenChatters.remove(name);
        stalkers.remove(name);
        mapViewers.remove(name);
    }
    /**
     * Example: logging "Foo" and then "foo" stores 2 under "foo".
     */
    public synchronized void logPluginError(String plugName) {
        plugName = plugName.toLowerCase();
        if(!pluginErrorCounts.containsKey(plugName)) {
            pluginErrorCounts.put(plugName, 1);
        } else {
            int count = pluginErrorCounts.get(plugName);
            count++;
            pluginErrorCounts.put(plugName, count);
        }
    }
    /**
     * Returns 0 for a plugin that was never logged.
     */
    public synchronized int getErrorsPluginHasThrown(String plugName) {
        plugName = plugName.toLowerCase();
        if(!pluginErrorCounts.containsKey(plugName)) {
            return 0;
        } else {
            int count = pluginErrorCounts.get(plugName);
            return count;
        }
    }
    
    /**
     * initAlts runs before the put, so the record only becomes visible once initialised; an
     * existing record under the same name is replaced.
     */
    public synchronized void addLumenGamer(Player p) {
        LumenGamer lg = new LumenGamer(p);
        lg.initAlts(plugin);
        lumenGamers.put(p.getName(), lg);
    }
    
    public synchronized LumenGamer getLumenGamer(String name) {
        if(lumenGamers.containsKey(name))
            return lumenGamers.get(name);
        return null;
    }
    
    public ArrayList<String> getAdminChatters() {
        return adminChatters;
    }
    
    public ArrayList<String> getLumenChatters() {
        return lumenChatters;
    }
    
    public ArrayList<String> getStalkers() {
        return stalkers;
    }
    
    public HashMap<String, ArrayList<String>> 
            getBlockedCommands() {
        return blockedCommands;
    }
    
    /**
     * For an unknown user a new empty list is returned and not stored, so adding to it has no
     * effect; addBlockedCommand is the way to add.
     */
    public ArrayList<String> getBlockedCommandsForUser(String name) {
        name = name.toLowerCase();
        if(!blockedCommands.containsKey(name)) {
            return new ArrayList<String>();
        }
        return blockedCommands.get(name);
    }

    public ConcurrentHashMap<String, String> getMapViewers() {
        return mapViewers;
    }
    
    /**
     * Creates the user's list on first use; the same command can be added more than once.
     */
    public void addBlockedCommand(String name, String command) {
        name = name.toLowerCase();
        if(!blockedCommands.containsKey(name)) {
            blockedCommands.put(name, new ArrayList<String>());
        }
        blockedCommands.get(name).add(command);
    }
    
    /**
     * Removes only the first matching entry, and a list that becomes empty stays in the map.
     */
    public void removeBlockedCommand(String name, String command) {
        name = name.toLowerCase();
        if(!blockedCommands.containsKey(name)) return;
        blockedCommands.get(name).remove(command);
    }

    
}
