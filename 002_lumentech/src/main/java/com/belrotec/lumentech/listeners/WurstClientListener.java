/*
 * Echoes the names of many block, inventory and player events to one observing player, fetched by
 * the fixed name in the literal below. Each `on` handler passes its event to a `handleIt`
 * overload. Java picks the overload at compile time from the parameter's declared type: block
 * events add the block type, inventory events add the inventory name, and all others send only the
 * event name. The observer is cached in a field and fetched again whenever it is null or no longer
 * valid. If that player is offline, each event is dropped without output.
 */
package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenTech;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerUnregisterChannelEvent;

public class WurstClientListener implements Listener {

    private final LumenTech plugin;
    /**
     * Cached observer shared by all three overloads. It keeps a reference to the last fetched
     * Player until a later event finds it invalid.
     */
    private Player p; //todo: handle inactive memory leaks

    public static final String rsn = "To anyone looking at this file right now (decompiled src code), the purpose of this class file "
            + "is to figure out wtf wurst clients are using so that they can be countered and detected. This listener is in research phase "
            + "right now.";

    public WurstClientListener(LumenTech lumenTech) {
        this.plugin = lumenTech;
    }

    /**
     * Fallback for events with no block or inventory, such as the player events and
     * InventoryPickupItemEvent. It sends only the event's name in red.
     */
    public void handleIt(Event e) {
        if (p == null || p.isValid() == false) {
            p = Bukkit.getPlayer("StaffObserver");
        }
        if (p != null) {
            p.sendMessage("§c" + e.getEventName());
        }
    }

    /**
     * Chosen for the brew, furnace and sign-change handlers, whose events extend BlockEvent.
     * Appends the material name, e.g. "SignChangeEvent,OAK_SIGN" style output.
     */
    public void handleIt(BlockEvent e) {
        if (p == null || p.isValid() == false) {
            p = Bukkit.getPlayer("StaffObserver");
        }
        if (p != null) {
            p.sendMessage("§c" + e.getEventName() + "," + e.getBlock().getType().name());
        }
    }

    /**
     * Chosen for crafting, click, drag, creative and open/close handlers. Appends the name of the
     * inventory involved, comma-separated after the event name.
     */
    public void handleIt(InventoryEvent e) {
        if (p == null || p.isValid() == false) {
            p = Bukkit.getPlayer("StaffObserver");
        }
        if (p != null) {
            p.sendMessage("§c" + e.getEventName() + "," + e.getInventory().getName());
        }
    }

    /**
     * Every handler uses NORMAL priority and only reads the event, so the outcome of the event is
     * left as it is.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void on(BrewEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(CraftItemEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(FurnaceBurnEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(FurnaceExtractEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(FurnaceSmeltEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryClickEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryCloseEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryOpenEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryInteractEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryCreativeEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryDragEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(InventoryPickupItemEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PrepareItemCraftEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(SignChangeEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(BlockDispenseEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PlayerArmorStandManipulateEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PlayerDropItemEvent e) {
        handleIt(e);
    }

    /**
     * Channel register and unregister events reach the plain Event overload, so the channel name
     * itself is not shown.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PlayerRegisterChannelEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PlayerResourcePackStatusEvent e) {
        handleIt(e);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PlayerUnregisterChannelEvent e) {
        handleIt(e);
    }

    /**
     * Book edits go to the plain overload as well. The book's contents are not included in the
     * message.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void on(PlayerEditBookEvent e) {
        handleIt(e);
    }
}
