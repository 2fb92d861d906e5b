package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.sync;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webservices.WebServices;

class WurstRelayTest {

    private static WebServices web;

    @BeforeAll
    static void start() throws Exception {
        web = new WebServices(0);
        web.start();
        TestServer.useWebServices(web);
        TestServer.start(false);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        web.stop();
    }

    private static long relayed(String event) {
        return TestServer.log.stream().filter(l -> l.contains("§c" + event)).count();
    }

    private static void fire(Event e) {
        sync(() -> {
            TestServer.server.getPluginManager().callEvent(e);
            return null;
        });
    }

    @Test
    void relaysEventNamesToStaffObserver() {
        TestServer.log.clear();
        join("StaffObserver", "10.3.0.1");
        CraftPlayer p = join("Thrower", "10.3.0.2");
        sync(() -> p.dropItem(new ItemStack(Material.SAND)));
        await("[StaffObserver] §cPlayerDropItemEvent");
        fire(new InventoryOpenEvent(p.getInventory()));
        await("[StaffObserver] §cInventoryOpenEvent,Player");
        Block dispenser = TestServer.server.getWorlds().get(0).getBlockAt(5, 4, 5);
        sync(() -> {
            dispenser.setType(Material.DISPENSER);
            return null;
        });
        fire(new BlockDispenseEvent(dispenser));
        await("[StaffObserver] §cBlockDispenseEvent,DISPENSER");
        console("quit StaffObserver");
    }

    @Test
    void relaysToNobodyWhileStaffObserverIsOffline() {
        console("quit StaffObserver");
        CraftPlayer p = join("Tosser", "10.3.0.3");
        long before = relayed("PlayerDropItemEvent");
        sync(() -> p.dropItem(new ItemStack(Material.GLASS)));
        assertEquals(before, relayed("PlayerDropItemEvent"));
        join("StaffObserver", "10.3.0.1");
        sync(() -> p.dropItem(new ItemStack(Material.GLASS)));
        assertEquals(before + 1, relayed("PlayerDropItemEvent"));
        console("quit StaffObserver");
        sync(() -> p.dropItem(new ItemStack(Material.GLASS)));
        join("StaffObserver", "10.3.0.1");
        sync(() -> p.dropItem(new ItemStack(Material.GLASS)));
        assertEquals(before + 2, relayed("PlayerDropItemEvent"));
    }
}
