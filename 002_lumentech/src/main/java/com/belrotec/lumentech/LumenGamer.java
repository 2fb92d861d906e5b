package com.belrotec.lumentech;

import com.belrotec.lumentech.libs.BackgroundChecker;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Per-player state for one online session. Counters and histories survive reset(), which refreshes
 * only identity and first-played data.
 */
public class LumenGamer {

    public String name = "unknown";
    public String ip = "unknown";
    public int blocks_built = 0;
    public int blocks_destr = 0;
    public int items_dropped = 0;
    public long timeOfLastDrop = System.currentTimeMillis();
    /**
     * These are volatile because the background lookups below fill them in later; until then
     * readers see the placeholder defaults.
     */
    public volatile String mcbansCount = "---";
    public volatile String mcbansRep = "??/10";
    public volatile String mcbansReasons = "[]";
    public volatile ArrayList<String> nameHistory = new ArrayList<>();
    public STATIC.SLOG_STATE slog = STATIC.SLOG_STATE.OFF;
    public InetSocketAddress address;
    public boolean isLogSevereWatcher = false;
    public boolean isCapsAllowed = true;
    public long timeOfLastMessage_1 = System.currentTimeMillis();
    public int messagesSinceCooldown_1 = 0;
    public long timeOfLastMessage_2 = System.currentTimeMillis();
    public int messagesSinceCooldown_2 = 0;
    public final List<String> alts = new ArrayList<>();
    public String lastMessage = "";
    public int timesLastMessageHasBeenRepeated = 0;
    public final Calendar firstPlayed = Calendar.getInstance();
    public int mineCartsPlaced;
    /**
     * Long.MIN_VALUE until a first cart time is recorded.
     */
    public long timeOfFirstCartPlaced = Long.MIN_VALUE;
    /**
     * Newest first, capped at 10 entries by addPreviousLocation.
     */
    private LinkedList<Location> locationHistory = new LinkedList<>();
    public String uuid;

    public LumenGamer(Player p) {
        name = p.getName();
        ip = p.getAddress().getAddress().getHostAddress();
        address = p.getAddress();
        uuid = p.getUniqueId().toString();

        // Check first played date.
        OfflinePlayer op = Bukkit.getOfflinePlayer(p.getName());
        // For a player who has never joined before, firstPlayed keeps the creation time of this
        // object, which is about now.
        if (op != null && op.hasPlayedBefore()) {
            firstPlayed.setTimeInMillis(op.getFirstPlayed());
        }

    }

    public Player getPlayer() {
        // Looks the player up by name, so it returns null once they are offline.
        return Bukkit.getPlayer(name);
    }

    public void initAlts(LumenTech plugin) {
        // Clear first so repeated calls replace the list instead of appending duplicates.
        alts.clear();
        // For this one exact uuid, alts stay empty and no IP lookup is made.
        if (uuid != null && uuid.equals("b3fa632f-6f16-422f-9777-b97b0a7fd929")) {
            return;
        }
        ArrayList<String> tmp = plugin.getIpLookupService().getPlayerNamesByIp(ip);
        alts.addAll(tmp);
    }

    /**
     * Same identity refresh as the constructor. Counters, alts and location history are left as
     * they were.
     */
    public void reset(Player p) {
        name = p.getName();
        ip = p.getAddress().getAddress().getHostAddress();
        address = p.getAddress();
        uuid = p.getUniqueId().toString();
        // Check first played date.
        OfflinePlayer op = Bukkit.getOfflinePlayer(p.getName());
        if (op != null && op.hasPlayedBefore()) {
            firstPlayed.setTimeInMillis(op.getFirstPlayed());
        }
    }

    /**
     * Does some grabbing of data that may take some time, prefers to do it on the background.
     *
     * @param uuid is the uuid of the player.
     */
    public void initAdditionalData(final String uuid) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread. The result is then handed to the main thread, which
                // swaps in the whole list rather than changing the current one.
                final ArrayList<String> nameHistoryTmp = BackgroundChecker.getNameHistory(uuid);
                Bukkit.getScheduler().runTask(STATIC.plugin, new Runnable() {

                    @Override
                    public synchronized void run() {
                        nameHistory = nameHistoryTmp;
                    }
                });
            }
        };
        Bukkit.getScheduler().runTaskAsynchronously(STATIC.plugin, r);
    }

    /**
     * Do NOT assume this will fill in with actual data correctly, since this is run async.
     *
     * @param name is the player's name.
     */
    public void initMcBansData(final String name) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // The array must hold at least three entries, in the order count, reputation,
                // reasons.
                final String[] mcBansData = BackgroundChecker.getMcBansData(name);
                Bukkit.getScheduler().runTask(STATIC.plugin, new Runnable() {

                    @Override
                    public synchronized void run() {
                        mcbansCount = mcBansData[0];
                        mcbansRep = mcBansData[1];
                        mcbansReasons = mcBansData[2];
                    }
                });
            }
        };
        Bukkit.getScheduler().runTaskAsynchronously(STATIC.plugin, r);

    }

    public void addPreviousLocation(Location location) {
        // For example, after 12 adds only the 10 most recent remain, and index 0 is the latest.
        locationHistory.addFirst(location);
        if (locationHistory.size() > 10) {
            locationHistory.removeLast();
        }
    }

    /**
     * @param mode determines what Location to get If mode=0 then get the top Location but don't remove it If
     * mode=1 then remove and return 0th Location, If mode=2 then 0th Location will be put at the end and
     * returned
     * @return the Location at the correct index
     */
    public Location getPreviousLocation(int mode) {
        Location loc = null;
        // Every mode returns null when the history is empty, and any mode other than 0, 1 or 2
        // also returns null.
        switch (mode) {
            case 0:
                return locationHistory.peekFirst();
            case 1:
                return locationHistory.pollFirst();
            case 2:
                loc = locationHistory.pollFirst();
                if (loc != null) {
                    // Mode 2 rotates the history, so repeated calls cycle through every stored
                    // location.
                    locationHistory.addLast(loc);
                }
                return loc;
            default:
                return loc;
        }
    }
}
