package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API: the members of the server that plug-ins call.
 */
public interface Server {

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer[] getOfflinePlayers();

    Set<OfflinePlayer> getOperators();

    List<World> getWorlds();

    World getWorld(String name);

    Set<String> getIPBans();

    void banIP(String address);

    boolean getOnlineMode();

    int broadcastMessage(String message);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Logger getLogger();

    MapView getMap(short id);

    MapView createMap(World world);
}
