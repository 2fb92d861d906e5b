/*
 * Declares only a subset of Bukkit's Player methods, so code built against it sees fewer members
 * than the real interface offers.
 */
package org.bukkit.entity;

import java.net.InetSocketAddress;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;

/**
 * Stand-in for the Bukkit API: a connected player, or one loaded from disk while offline.
 */
public interface Player extends LivingEntity, CommandSender, OfflinePlayer, InventoryHolder {

    String getDisplayName();

    InetSocketAddress getAddress();

    void kickPlayer(String message);

    void chat(String message);

    boolean teleport(Location location);

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    @Override
    Inventory getInventory();

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playEffect(Location location, Effect effect, int data);

    void sendBlockChange(Location location, Material material, byte data);

    void setPlayerTime(long time, boolean relative);

    long getPlayerTime();

    void resetPlayerTime();

    void setGameMode(GameMode mode);

    GameMode getGameMode();

    void sendMap(MapView map);

    void loadData();

    Spigot spigot();

    class Spigot {

        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
