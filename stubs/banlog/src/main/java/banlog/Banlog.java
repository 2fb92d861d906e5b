/*
 * Stores each banned name's expiry in epoch milliseconds under "names." plus the lowercased name,
 * with Long.MAX_VALUE meaning permanent. Each action also appends a line to the "log" list and
 * saves bans.yml. For example, tempBan with 1.5 hours adds 5,400,000 ms to the current time. The
 * login listener refuses a name whose expiry is still ahead of the current time.
 */
package banlog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Banlog, the outside ban plug-in (no registry serves it). It bans names until a
 * time (or for good), bans IPs on the server, kicks, and records every action it takes in
 * plugins/Banlog/bans.yml and on the console. Banned names are refused at login.
 */
public class Banlog extends JavaPlugin implements Listener {

    private YamlConfiguration bans;
    private File file;

    @Override
    public void onEnable() {
        getDataFolder().mkdirs();
        file = new File(getDataFolder(), "bans.yml");
        bans = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        getServer().getPluginManager().registerEvents(this, this);
    }

    public void ban(String admin, String name, String reason) {
        banUntil(admin, name, reason, Long.MAX_VALUE);
    }

    public void tempBan(String admin, String name, String reason, double hours) {
        banUntil(admin, name, reason, System.currentTimeMillis() + (long) (hours * 3600000));
    }

    private synchronized void banUntil(String admin, String name, String reason, long until) {
        bans.set("names." + name.toLowerCase(), until);
        record(name, until == Long.MAX_VALUE ? "banned" : "temp-banned until " + new Date(until), admin, reason);
        kickIfOnline(name, "Banned: " + reason);
    }

    public synchronized void banIp(String admin, String ip, String reason) {
        Bukkit.getServer().banIP(ip);
        record(ip, "ip-banned", admin, reason);
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getAddress().getAddress().getHostAddress().equals(ip)) {
                p.kickPlayer("IP banned: " + reason);
            }
        }
    }

    public synchronized void kick(String admin, String name, String reason) {
        record(name, "kicked", admin, reason);
        kickIfOnline(name, "Kicked: " + reason);
    }

    /** Records an action taken elsewhere, without acting. */
    public synchronized void silentAction(String name, String action, String admin, String reason) {
        record(name, action, admin, reason);
    }

    /** Whether the name is banned now. */
    public synchronized boolean isBanned(String name) {
        Object until = bans.get("names." + name.toLowerCase());
        return until instanceof Number && ((Number) until).longValue() > System.currentTimeMillis();
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        if (isBanned(e.getPlayer().getName())) {
            e.disallow(PlayerLoginEvent.Result.KICK_BANNED, "You are banned from this server.");
        }
    }

    private void kickIfOnline(String name, String message) {
        Player p = Bukkit.getPlayerExact(name);
        if (p != null) {
            p.kickPlayer(message);
        }
    }

    private void record(String target, String action, String admin, String reason) {
        String entry = admin + " " + action + " " + target + ": " + reason;
        getLogger().info("[Banlog] " + entry);
        List<String> entries = new ArrayList<>(bans.getStringList("log"));
        entries.add(entry);
        bans.set("log", entries);
        try {
            bans.save(file);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Cannot save " + file, ex);
        }
    }
}
