/*
 * Bukkit event listener that ties player activity to the plugin's per-player LumenGamer records,
 * looked up by player name through the list manager. Teleport origins and death spots feed each
 * record's previous-location history, while block placing and breaking feed build and destroy
 * counters that the break handler tests against configured ratio and delta ban limits. Console and
 * player commands are echoed to standard output, to the plugin's slog history and to opted-in
 * players; configured hidden strings suppress the echo and per-player prefixes block commands.
 * Other handlers stop non-operators from placing spawners, command blocks or command minecarts,
 * lowercase chat for players without caps rights, email an alert when one named account joins or
 * quits, and give every new map a renderer that draws a downloaded image.
 */
package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.libs.JavaMailer;

import java.awt.Image;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.MapInitializeEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class PlayerListener implements Listener {

    /**
     * Source of the list manager, the config accessors behind getFm(), the ban-log integration and
     * the staff and slog helpers used by most handlers.
     */
    private final LumenTech plugin;

    public PlayerListener(LumenTech plugin) {
        this.plugin = plugin;
    }    
    
    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        // Spectator-mode teleports are skipped, so only other teleport causes add to the history.
        if (e.getCause() == PlayerTeleportEvent.TeleportCause.SPECTATE) {
            return;
        }
        Player p = e.getPlayer();
        // Players with no LumenGamer record under their name are ignored.
        LumenGamer lg = plugin.getListManager().getLumenGamers().get(p.getName());
        if (lg == null) {
            return;
        }
        // The origin is stored, not the destination, so the history holds where the player came
        // from.
        lg.addPreviousLocation(e.getFrom());
    }
    
    @EventHandler
    public void onRespawn(EntityDeathEvent e) {
        LivingEntity le = e.getEntity();
        // EntityDeathEvent fires for every living entity; only player deaths are recorded, adding
        // the death spot to the same history that teleports use.
        if (le instanceof Player) {
            LumenGamer lg = plugin.getListManager().getLumenGamers().get(((Player)le).getName());
            if (lg != null) {
                lg.addPreviousLocation(le.getLocation());
            }
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent e) {
        // Runs at MONITOR, after every other handler (the spawner guard at HIGHEST included), and
        // skips cancelled events, so denied placements do not count as built.
        if (e.isCancelled()) {
            return;
        }
        // Worlds and block types listed in the config are left out of the build count; the break
        // handler applies the same two filters, so both counters cover the same blocks.
        String wStr = e.getPlayer().getWorld().getName();
        if (plugin.getFm().getBdIgnoreWorlds().contains(wStr)) {
            return;
        }
        if (plugin.getFm().getBdIgnoreBlocks().contains(e.getBlock().getType())) {
            return;
        }
        LumenGamer lg = plugin.getListManager().getLumenGamer(e.getPlayer().getName());
        if (lg != null) {
            // This is the counter that the ratio and delta checks in onBlockDestroy compare
            // against.
            lg.blocks_built++;
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockDestroy(BlockBreakEvent e) {
        if (e.isCancelled()) {
            return;
        }
        String wStr = e.getPlayer().getWorld().getName();
        if (plugin.getFm().getBdIgnoreWorlds().contains(wStr)) {
            return;
        }
        if (plugin.getFm().getBdIgnoreBlocks().contains(e.getBlock().getType())) {
            return;
        }
        LumenGamer lg = plugin.getListManager().getLumenGamer(e.getPlayer().getName());
        if (lg == null) {
            return;
        }
        // The destroy count rises before the permission check, so staff and never-autoban players
        // are still counted and are only exempt from the bans below.
        lg.blocks_destr++;
        if (!STATIC.USER_HAS_PERMISSION(e.getPlayer(), new String[]{
            STATIC.PERMISSION.NEVER_AUTOBAN.node,
            STATIC.PERMISSION.STAFF.node
        })) {
            double ratio = plugin.getFm().getBdRatioBan();
            double delta = plugin.getFm().getBdDeltaBan();
            // Adding one to both counts keeps the divisor at least 1, so a player who has built
            // nothing can still be checked. Example: 9 built and 29 destroyed give 30 / 10 = 3.
            int dest = lg.blocks_destr + 1;
            int buil = lg.blocks_built + 1;
            // RATIO CHECK
            if (ratio != -1) {
                if (dest / buil > ratio) {
                    //ban
                    Bukkit.broadcastMessage("BANNED " + e.getPlayer().getName() + " for (B/D) ratio : " + lg.blocks_built + "/" + lg.blocks_destr + " in " + e.getPlayer().getWorld().getName());
                    // With the ban-log API present the player is banned by name and by the
                    // connection's IP; otherwise only the stored IP is banned through Bukkit and
                    // the player is kicked.
                    if (plugin.getBanLogAPI() != null) {
                        plugin.getBanLogAPI().ban("[LumenTech]", e.getPlayer().getName(), "[LumenTech]:BANNED " + e.getPlayer().getName() + " (" + lg.ip + ") for (B/D) ratio : " + lg.blocks_built + "/" + lg.blocks_destr + " in " + e.getPlayer().getWorld().getName());
                        plugin.getBanLogAPI().banIp("[LumenTech]", e.getPlayer().getAddress().getAddress().getHostAddress(), "[LumenTech]:BANNED " + e.getPlayer().getName() + " (" + lg.ip + ") for (B/D) ratio : " + lg.blocks_built + "/" + lg.blocks_destr + " in " + e.getPlayer().getWorld().getName());
                    } else {
                        Bukkit.getServer().banIP(lg.ip);
                        e.getPlayer().kickPlayer("§cBANNED : B/D ratio too high!");
                    }
                }
            }
            // DELTA CHECK
            if (delta != -1) {
                // Bans once destroyed minus built reaches the limit; the +1 on both sides cancels,
                // so this is the raw difference. Example: 10 built and 60 destroyed give 61 - 11 =
                // 50, which meets a delta of 50. -1 disables it. The two checks are independent,
                // so one break can set off both.
                if ((dest - buil) >= delta) {
                    //ban
                    if (plugin.getBanLogAPI() != null) {
                        plugin.getBanLogAPI().ban("[LumenTech]", e.getPlayer().getName(), "[LumenTech]:BANNED " + e.getPlayer().getName() + " (" + lg.ip + ") for (B/D) ratio : " + lg.blocks_built + "/" + lg.blocks_destr + " in " + e.getPlayer().getWorld().getName());
                        plugin.getBanLogAPI().banIp("[LumenTech]", e.getPlayer().getAddress().getAddress().getHostAddress(), "[LumenTech]:BANNED " + e.getPlayer().getName() + " (" + lg.ip + ") for (B/D) ratio : " + lg.blocks_built + "/" + lg.blocks_destr + " in " + e.getPlayer().getWorld().getName());
                    } else {
                        Bukkit.getServer().banIP(lg.ip);
                        e.getPlayer().kickPlayer("§cBANNED : B/D ratio too high!");
                    }
                }
            }
        }
    }
    
    /**
     * Console commands: a command containing any configured hidden string returns before logging,
     * so it shows up nowhere.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreProcessEvent(ServerCommandEvent e) {
        String name = e.getSender().getName();
        String msg = e.getCommand();
        for (String s : plugin.getFm().getHiddenFromSlog()) {
            if (msg.contains(s)) {
                return;
            }
        }
        System.out.println("[Slog] " + name + " " + msg);
        plugin.addSlogHistory("[Slog] " + name + " " + msg);
        // ALL and COMMANDS_ONLY get the same message here; players in any other slog state, or
        // whose Player is null or offline, get nothing.
        for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
            if (lg.slog == STATIC.SLOG_STATE.ALL) {
                Player p = lg.getPlayer();
                if (p != null && p.isOnline()) {
                    p.sendMessage("§6§o[Slog] " + name + " " + msg);
                }
            } else if (lg.slog == STATIC.SLOG_STATE.COMMANDS_ONLY) {
                Player p = lg.getPlayer();
                if (p != null && p.isOnline()) {
                    p.sendMessage("§6§o[Slog] " + name + " " + msg);
                }
            }
        }
    }

    @EventHandler
    public void onCommandPreProcessEvent(PlayerCommandPreprocessEvent e) {
        String msg = e.getMessage();
        for (String s : plugin.getFm().getHiddenFromSlog()) {
            if (msg.contains(s)) {
                return;
            }
        }
        // Blocked command prefixes are stored per lowercase player name. Commands that matched a
        // hidden string have already returned above, so they skip this check too.
        ArrayList<String> get = plugin.getListManager().getBlockedCommands().get(e.getPlayer().getName().toLowerCase());
        if (get != null) {
            if (!get.isEmpty()) {
                for (String s : get) {
                    // Plain prefix match: a blocked entry "/tp" also matches "/tphere". Each
                    // matching entry sends the notice again and adds another red colour code.
                    if (msg.startsWith(s)) {
                        //cancel
                        e.getPlayer().sendMessage("§cYou are blocked from using that command.");
                        // The red prefix marks blocked attempts in the log lines below; cancelled
                        // commands are still logged.
                        msg = "§c" + msg;
                        e.setCancelled(true);
                    }
                }
            }
        }
        System.out.println("[Slog] " + e.getPlayer().getName() + " " + msg);
        plugin.addSlogHistory("[Slog] " + e.getPlayer().getName() + " " + msg);
        for (LumenGamer lg : plugin.getListManager().getLumenGamers().values()) {
            if (lg.slog == STATIC.SLOG_STATE.ALL) {
                Player p = lg.getPlayer();
                if (p != null && p.isOnline()) {
                    p.sendMessage("§6§o[Slog] " + e.getPlayer().getName() + " " + msg);
                }
            } else if (lg.slog == STATIC.SLOG_STATE.COMMANDS_ONLY) {
                Player p = lg.getPlayer();
                if (p != null && p.isOnline()) {
                    p.sendMessage("§6§o[Slog] " + e.getPlayer().getName() + " " + msg);
                }
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        //remove from everything
        plugin.getListManager().removeFromAllLists(p.getName());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onKneesnap(BlockPlaceEvent e) {
        // Operators bypass this guard. For anyone else, placing a mob spawner or command block is
        // cancelled, and staff get the player's own block position rather than the placed block's.
        if (!e.getPlayer().isOp()) {
            if (e.getBlock().getType() == Material.MOB_SPAWNER || e.getBlock().getType() == Material.COMMAND) {
                e.getPlayer().sendMessage("§cYou are not allowed to do this, " + e.getPlayer().getName());
                Location loc = e.getPlayer().getLocation();
                plugin.sendToStaff("§4" + e.getPlayer().getName() + " tried to spawn a mob spawner or a command block! <" + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + ">");
                e.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onKneesnap(PlayerInteractEvent e) {
        // getItem() is null when the hand is empty, and the handler stops there.
        ItemStack itemInHand = e.getItem();
        if (null == itemInHand) {
            return;
        }
        if (itemInHand.getType() == Material.COMMAND_MINECART) {
            if (!e.getPlayer().isOp()) {
                e.setCancelled(true);
                e.getPlayer().sendMessage("§cYou are not allowed to do this, " + e.getPlayer().getName());
                Location loc = e.getPlayer().getLocation();
                plugin.sendToStaff("§4" + e.getPlayer().getName() + " tried to spawn a command block minecart! <" + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + ">");
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onKneesnap(VehicleCreateEvent e) {
        // Vehicle creation carries no player here, so every command minecart is removed whoever
        // made it, operators included, and its block position is reported.
        if (e.getVehicle().getType() == EntityType.MINECART_COMMAND) {
            Location loc = e.getVehicle().getLocation();
            plugin.sendToStaff("§4Someone tried to spawn a command block minecart! <" + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + ">");
            e.getVehicle().remove();
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onKneesnapLogin(PlayerJoinEvent e) {
        // Sends an email alert when one specific account name joins, compared case-insensitively;
        // the quit handler below does the same on disconnect.
        if (e.getPlayer().getName().equalsIgnoreCase("ExampleAdmin")) {
            JavaMailer jm = new JavaMailer();
            jm.SendEmail("alerts@mail.example", "ExampleAdmin", "ExampleAdmin joined the server.");
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onKneesnapLogin(PlayerQuitEvent e) {
        if (e.getPlayer().getName().equalsIgnoreCase("ExampleAdmin")) {
            JavaMailer jm = new JavaMailer();
            jm.SendEmail("alerts@mail.example", "ExampleAdmin", "ExampleAdmin has disconnected");
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onKneesnap(SpawnerSpawnEvent e) {
        EntityType et = e.getEntityType();
        // Spawner spawns of these four entity types are cancelled and reported; the staff message
        // uses the same wording for each type.
        if (et == EntityType.MINECART_COMMAND || et == EntityType.MINECART_MOB_SPAWNER || et == EntityType.DROPPED_ITEM || et == EntityType.FALLING_BLOCK) {
            Location loc = e.getLocation();
            plugin.sendToStaff("§4Someone tried to spawn a command block minecart! <" + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + ">");
            e.setCancelled(true);
        }
    }
    
    /**
     * LOWEST runs first, so a !slog request is cancelled before later chat handlers see it and
     * never reaches chat.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onTalkEvent(AsyncPlayerChatEvent e) {
        String msg = e.getMessage();
        // Only an exact "!slog", in any case, from a player with the slog permission prints the
        // history; from anyone else it passes on as normal chat.
        if (msg.equalsIgnoreCase("!slog") && STATIC.USER_HAS_PERMISSION(e.getPlayer(), STATIC.PERMISSION.SLOG.node)) {
            plugin.printSlogHistory(e.getPlayer());
            e.setCancelled(true);
            return;
        }
        Player p = e.getPlayer();
        LumenGamer lg = plugin.getListManager().getLumenGamer(p.getName());
        if (lg == null) {
            return;
        }
        // Without caps permission the whole message is lowercased, e.g. "HELLO There" becomes
        // "hello there".
        if (!lg.isCapsAllowed) {
            e.setMessage(msg.toLowerCase());
        }
    }
    
    @EventHandler
    public void onMapRender(MapInitializeEvent e) {
        MapView map = e.getMap();
        // With the default renderers removed, the map shows only the image drawn below and no
        // world terrain.
        map.getRenderers().clear();
 
        map.getRenderers().add(new MapRenderer() {
            @Override
            public void render(MapView mv, MapCanvas mc, Player player) {
                // The image is read from the URL inside render, so each render call downloads it
                // again; a bad URL or a read failure is only logged at SEVERE.
                try {
                    String mapURL = "http://i.imgur.com/Ad1IRbW.gif";
                    Image img = ImageIO.read(new URL(mapURL));
                    mc.drawImage(0, 0, img);
                    // Pushes the redrawn map to the viewing player.
                    player.sendMap(mv);
                } catch (MalformedURLException ex) {
                    Logger.getLogger(PlayerListener.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(PlayerListener.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
