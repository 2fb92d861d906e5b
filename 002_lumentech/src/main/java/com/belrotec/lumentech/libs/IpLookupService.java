package com.belrotec.lumentech.libs;

import com.belrotec.lumentech.LumenTech;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.entity.Player;

/**
 * Remembers which names have played from which IP, oldest visit first. Kept in ip-lookups.txt in
 * the plugin's data folder as one "ip name" line per pair, loaded on enable and saved on disable.
 */
public class IpLookupService {

    private static final String FILE_NAME = "ip-lookups.txt";

    private final LumenTech plugin;
    /**
     * Each entry is {ip, name}. A pair seen again moves to the end, so the last entry for a name
     * holds its latest IP and the last entry for an IP its latest name.
     */
    private final LinkedList<String[]> visits = new LinkedList<>();

    public IpLookupService(LumenTech plugin) {
        this.plugin = plugin;
    }

    public synchronized void load() {
        visits.clear();
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] pair = line.trim().split(" ");
                if (pair.length == 2) {
                    record(pair[0], pair[1]);
                }
            }
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "LumenTech could not read " + file, ex);
        }
    }

    public synchronized void save() {
        List<String> lines = new ArrayList<>();
        for (String[] visit : visits) {
            lines.add(visit[0] + " " + visit[1]);
        }
        try {
            plugin.getDataFolder().mkdirs();
            Files.write(new File(plugin.getDataFolder(), FILE_NAME).toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "LumenTech could not save " + FILE_NAME, ex);
        }
    }

    /**
     * Records that the player is playing from their current IP.
     */
    public synchronized void updatePlayerListing(Player p) {
        record(p.getAddress().getAddress().getHostAddress(), p.getName());
    }

    private void record(String ip, String name) {
        visits.removeIf(v -> v[0].equals(ip) && v[1].equalsIgnoreCase(name));
        visits.addLast(new String[]{ip, name});
    }

    /**
     * @return the IP the name last played from, or null for a name never seen.
     */
    public synchronized String getIpByPlayerName(String name) {
        for (Iterator<String[]> newestFirst = visits.descendingIterator(); newestFirst.hasNext();) {
            String[] visit = newestFirst.next();
            if (visit[1].equalsIgnoreCase(name)) {
                return visit[0];
            }
        }
        return null;
    }

    /**
     * @return the name that last played from the IP, or null for an IP never seen.
     */
    public synchronized String getMostRecentPlayerNameByIp(String ip) {
        for (Iterator<String[]> newestFirst = visits.descendingIterator(); newestFirst.hasNext();) {
            String[] visit = newestFirst.next();
            if (visit[0].equals(ip)) {
                return visit[1];
            }
        }
        return null;
    }

    /**
     * @return every name that has played from the IP, oldest first; empty for an IP never seen.
     */
    public synchronized ArrayList<String> getPlayerNamesByIp(String ip) {
        ArrayList<String> names = new ArrayList<>();
        for (String[] visit : visits) {
            if (visit[0].equals(ip)) {
                names.add(visit[1]);
            }
        }
        return names;
    }
}
