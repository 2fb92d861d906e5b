/*
 * Drives a running test server through floods of dropped items, placed minecarts, spawned
 * creatures and broken experience bottles, and checks the warnings, cancellations, kicks and bans
 * the plug-in answers with. Each test first calls server, which restarts the shared server only
 * when the wanted Banlog setting differs from the running one, so the Banlog tests and the one
 * without it can run in any order. Server-side work runs inside sync, and the expected messages
 * are read back from TestServer.log through await, logged and count.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.logged;
import static com.belrotec.lumentech.TestServer.sync;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webservices.WebServices;

class LaggyItemsTest {

    /**
     * Stub web services handed to TestServer before the first start and stopped after the server
     * in stop.
     */
    private static WebServices web;
    /**
     * Whether the running server was started with Banlog; server compares it with the wanted
     * setting to decide on a restart.
     */
    private static boolean banlog;

    @BeforeAll
    static void start() throws Exception {
        web = new WebServices(0);
        web.start();
        TestServer.useWebServices(web);
        // Starts with Banlog so that the tests needing it find the server already in that state.
        server(true);
    }

    @AfterAll
    static void stop() {
        // The server is stopped before the web services it was given.
        TestServer.stop();
        web.stop();
    }

    private static void server(boolean withBanlog) throws Exception {
        // Restarts when no server runs or the Banlog flag differs; for example, after
        // withoutBanlogCartAndDropFloodsKick passes false, the next test passing true restarts
        // again.
        if (TestServer.server == null || banlog != withBanlog) {
            TestServer.start(withBanlog);
            banlog = withBanlog;
        }
    }

    /** Everyone leaves and every entity goes, so each test starts alone in an empty world. */
    @AfterEach
    void clear() {
        sync(() -> {
            // Walks a copy of the online list, so disconnecting players cannot disturb the loop.
            for (CraftPlayer p : new ArrayList<>(TestServer.server.getOnlinePlayers())) {
                TestServer.server.disconnect(p, "test over");
            }
            // Removing every entity resets the per-type totals that entities reports, such as the
            // minecart count checked against 249 and 250.
            world().getEntities().forEach(Entity::remove);
            return null;
        });
    }

    /**
     * The first loaded world, where every item, cart and mob in these tests is placed.
     */
    private static CraftWorld world() {
        return (CraftWorld) TestServer.server.getWorlds().get(0);
    }

    /**
     * Counts matching log lines rather than testing for one, so a message sent twice can be told
     * from one sent once.
     */
    private static long count(String text) {
        return TestServer.log.stream().filter(l -> l.contains(text)).count();
    }

    private static long entities(EntityType type) {
        return world().getEntities().stream().filter(e -> e.getType() == type).count();
    }

    /**
     * Places n minecarts in one synchronous batch by right-clicking the same block n times with a
     * minecart in hand; the block at 3,4,3 is set to rails again on every call.
     */
    private static void carts(CraftPlayer p, int n) {
        sync(() -> {
            world().getBlockAt(3, 4, 3).setType(Material.RAILS);
            p.setItemInHand(new ItemStack(Material.MINECART));
            for (int i = 0; i < n; i++) {
                p.interact(Action.RIGHT_CLICK_BLOCK, world().getBlockAt(3, 4, 3));
            }
            return null;
        });
    }

    /** Quick drops, spread over materials so that none floods the item-spawn check. */
    private static void drops(CraftPlayer p, int n, Material... types) {
        // Picks materials by index modulo their count; for example four materials and 191 drops
        // give 48 each of the first three and 47 of the last.
        sync(() -> {
            for (int i = 0; i < n; i++) {
                p.dropItem(new ItemStack(types[i % types.length]));
            }
            return null;
        });
    }

    /**
     * Drops 100 diamonds at one spot and expects all of them to stay, the 101st to be cancelled,
     * and a glass drop at the same spot to be allowed, so the limit is counted per material; the
     * broadcast reports 101.
     */
    @Test
    void moreThanHundredItemsOfOneMaterialAreCancelledAndBroadcast() throws Exception {
        server(true);
        Location at = new Location(world(), 40, 4, -7);
        // The first 100 drops run in one synchronous call and only the 100th item is returned for
        // the validity check.
        Entity last = sync(() -> {
            for (int i = 0; i < 99; i++) {
                world().dropItem(at, new ItemStack(Material.DIAMOND));
            }
            return world().dropItem(at, new ItemStack(Material.DIAMOND));
        });
        assertTrue(last.isValid());
        assertFalse(sync(() -> world().dropItem(at, new ItemStack(Material.DIAMOND))).isValid());
        assertTrue(sync(() -> world().dropItem(at, new ItemStack(Material.GLASS))).isValid());
        await("§4101 DIAMOND items just spawned near 'world:40,4,-7'. Possible attempt to crash the server?");
    }

    /**
     * Walks one player through the minecart thresholds: a staff alert at 100 carts, the warning
     * sent twice by 224, a final warning at 225 that launches the player upward, and at 250 a ban
     * and IP ban through Banlog plus removal of the player's carts.
     */
    @Test
    void minecartSpamWarnsThenBansThroughBanlog() throws Exception {
        server(true);
        // CartMod holds LumenTech.staff, which is how it receives the alert and the removal
        // notice.
        join("CartMod", "10.2.0.1").setPermission("LumenTech.staff", true);
        CraftPlayer p = join("Carter", "10.2.0.2");
        carts(p, 99);
        // 99 carts stay below the alert threshold.
        assertFalse(logged("Carter is placing minecarts"));
        carts(p, 1);
        await("[CartMod] §c[LumenTech] Warning : Carter is placing minecarts at an alarming rate. So far they have placed 100");
        carts(p, 124);
        // Checked at 224 carts: this prefix has appeared exactly twice, and the final-warning
        // suffix not yet.
        assertEquals(2, count("[Carter] §4STOP! If you keep placing minecarts"));
        carts(p, 1);
        await("[Carter] §4STOP! If you keep placing minecarts at this rate you will be automatically BANNED from this server!! Take a break! §4§l§n FINAL WARNING.");
        // The final warning also sets the player's upward velocity to 2.
        assertEquals(2.0, p.getVelocity().getY());
        carts(p, 24);
        assertTrue(p.isOnline());
        // Every cart placed so far, 249 of them, is still in the world and the player is still
        // online.
        assertEquals(249, entities(EntityType.MINECART));
        carts(p, 1);
        await("[Banlog] [LumenTech] banned Carter: [LumenTech]:BANNED Carter (10.2.0.2) spamming minecarts : 250carts/");
        await("[Banlog] [LumenTech] ip-banned 10.2.0.2: ");
        await("[CartMod] §aRemoved all carts placed by Carter");
        assertFalse(p.isOnline());
        // the 250th cart lands after the handler removed the others
        assertTrue(entities(EntityType.MINECART) <= 1);
    }

    /**
     * Drops 191 items, pauses, then drops 191 more and a chest: the player is still online after
     * the second 191, and the 192nd drop of that streak brings removal of the dropped items and a
     * one-day temporary ban recorded in Banlog's bans.yml.
     */
    @Test
    void dropFloodRemovesItemsAndTempBansForADayThroughBanlog() throws Exception {
        server(true);
        CraftPlayer p = join("Flinger", "10.2.0.3");
        drops(p, 191, Material.SAND, Material.GLASS, Material.TNT, Material.BEACON);
        Thread.sleep(600);
        // after a pause the streak starts again
        drops(p, 191, Material.SAND, Material.GLASS, Material.TNT, Material.BEACON);
        assertTrue(p.isOnline());
        drops(p, 1, Material.CHEST);
        assertFalse(p.isOnline());
        // At most one dropped item may remain after the flood is removed.
        assertTrue(entities(EntityType.DROPPED_ITEM) <= 1);
        await("[Banlog] [LumenTech] temp-banned until ");
        await(" Flinger: INSANE ITEM DROP RATE");
        // The ban expiry is stored in milliseconds under the lower-cased player name.
        long until = ((Number) YamlConfiguration.loadConfiguration(new File("plugins/Banlog/bans.yml"))
                .get("names.flinger")).longValue();
        // Expects now plus 24 × 3,600,000 ms, with a minute of slack for the time between the ban
        // and this check.
        assertEquals(System.currentTimeMillis() + 24 * 3600000L, until, 60000);
    }

    /**
     * Without Banlog the plug-in acts itself: 250 carts kick the player with a ban message and add
     * the address to the server's own IP bans, and 192 drops in one streak ban and kick the player
     * and empty the inventory slot checked.
     */
    @Test
    void withoutBanlogCartAndDropFloodsKick() throws Exception {
        server(false);
        CraftPlayer carter = join("Carter2", "10.2.0.4");
        carts(carter, 250);
        await("Carter2 lost connection: §cBANNED : Placing minecarts way too quickly!250carts/");
        assertTrue(TestServer.server.getIPBans().contains("10.2.0.4"));

        CraftPlayer p = join("Dropper2", "10.2.0.5");
        // A diamond in slot 5 lets the test see that the inventory is cleared by the drop ban.
        p.getInventory().setItem(5, new ItemStack(Material.DIAMOND));
        drops(p, 192, Material.SAND, Material.GLASS, Material.TNT, Material.BEACON);
        await("§4[LumenTech] BANNED Dropper2 FOR : INSANE ITEM DROP RATE");
        await("Dropper2 lost connection: §4§lBANNED : INSANE ITEM DROP RATE!");
        assertNull(p.getInventory().getItem(5));
    }

    /**
     * A holder of the never-autoban node crosses both the cart and the drop thresholds and only
     * gets a notice each time; all 250 carts remain and the player stays online.
     */
    @Test
    void neverAutobanHoldersAreOnlyWarned() throws Exception {
        server(true);
        CraftPlayer p = join("Exempt", "10.2.0.6");
        p.setPermission("LumenTech.never.autoban", true);
        carts(p, 250);
        await("[Exempt] §cNormally you would be autobanned for what you are doing. Luckily, you have the 'LumenTech.never.autoban' permission node.");
        assertEquals(250, entities(EntityType.MINECART));
        drops(p, 192, Material.DISPENSER, Material.DROPPER, Material.HOPPER, Material.FURNACE);
        await("[Exempt] §cYou would normally be banned for dropping items too quickly. Luckily, you have the 'LumenTech.never.autoban' permission node.");
        assertTrue(p.isOnline());
    }

    /**
     * Runs 99 rounds of an egg right-click followed by a zombie spawn without any alert, then a
     * 100th right-click alone brings the alert to the op, with Egger listed as suspect.
     */
    @Test
    void everyHundredthEggSpawnAlertsStaffWithSuspects() throws Exception {
        server(true);
        CraftPlayer p = join("Egger", "10.2.0.7");
        // Making Egger an op lets the test read the staff alert in Egger's own chat.
        console("op Egger");
        sync(() -> {
            // a dispenser 100 blocks west makes Egger a suspect and ends the scan early
            world().getBlockAt(-100, 4, 0).setType(Material.DISPENSER);
            p.setItemInHand(new ItemStack(Material.MONSTER_EGG));
            for (int i = 0; i < 99; i++) {
                p.interact(Action.RIGHT_CLICK_AIR, null);
                world().spawnCreature(p.getLocation(), EntityType.ZOMBIE, SpawnReason.CUSTOM);
            }
            return null;
        });
        assertFalse(logged("spawning creatures at an abnormal rate"));
        sync(() -> p.interact(Action.RIGHT_CLICK_AIR, null));
        await("[Egger] §c[LumenTech]Someone is spawning creatures at an abnormal rate! (100/");
        await("[Egger] §c[LumenTech]If you are the one spawning in monsters, please stop. You could cause server lag!");
        await("[Egger] §cSuspects: [Egger][Egger]");
    }

    /**
     * Fires experience-bottle events worth 7 each with one orb already present: 13 bottles pass
     * whole with no alert, 15 bring an abnormal-rate alert, 75 a dangerous-rate alert that clears
     * existing orbs, and the 148th yields 0.
     */
    @Test
    void xpBottleFloodAlertsClearsOrbsAndThenYieldsNothing() throws Exception {
        server(true);
        CraftPlayer p = join("XpMan", "10.2.0.8");
        console("op XpMan");
        Entity orb = sync(() -> {
            world().getBlockAt(-100, 4, 0).setType(Material.DISPENSER);
            p.setItemInHand(new ItemStack(Material.EXP_BOTTLE));
            return world().spawnEntity(p.getLocation(), EntityType.EXPERIENCE_ORB);
        });
        // The 13th bottle, at 13 × 7 = 91 experience, still yields its full 7.
        assertEquals(7, bottles(13));
        assertFalse(logged("spawning XP"));
        bottles(2);
        await("[XpMan] §c[LumenTech] Someone is spawning XP at an abnormal rate! (");
        await("[XpMan] §4[LumenTech] Suspects: [XpMan][XpMan]");
        await("[XpMan] §c[LumenTech]If you are the one spawning in a ton of experience orbs, please stop.");
        // The orb survives the first alert; only the dangerous-rate step removes it.
        assertTrue(orb.isValid());
        bottles(60);
        await("[XpMan] §4[LumenTech] Someone is spawning XP at a dangerous rate! (");
        await("[XpMan] §4[LumenTech] Automatically clearing XP entities.");
        assertFalse(orb.isValid());
        // past 1000 experience every bottle yields nothing
        bottles(72);
        assertEquals(0, bottles(1));
    }

    /** Breaks n bottles of 7 experience each and returns what the last one yields. */
    private static int bottles(int n) {
        // e is overwritten on each pass, so only the last event's experience is returned; with n
        // of 0 it stays null and the final call throws.
        return sync(() -> {
            ExpBottleEvent e = null;
            for (int i = 0; i < n; i++) {
                // Each event wraps a new thrown-bottle entity at the world spawn and is dispatched
                // straight through the plugin manager, with no bottle actually thrown.
                e = new ExpBottleEvent(new CraftEntity(world(), EntityType.THROWN_EXP_BOTTLE, world().getSpawnLocation()), 7);
                TestServer.server.getPluginManager().callEvent(e);
            }
            return e.getExperience();
        });
    }
}
