/*
 * Checks the plugin's grief protection on a test server. The tests cover build/destroy counting,
 * ratio and delta autobans through Banlog or the server's IP ban list, and limits on spawners and
 * command blocks. They also cover entity filtering for spawners, alert mails when a named admin
 * joins and quits, and the renderer on new maps. Each test first calls standard or server, which
 * restart the server only when the wanted config differs from the running one, so tests can run in
 * any order. Placed blocks go in row z 9 and broken ones in row z 7, at y 4, and counts are read
 * back through pix.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.sync;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapRenderer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;
import webservices.WebServices;

class GriefTest {

    /**
     * Stub started on port 0 for the whole class and handed to TestServer before any server start.
     */
    private static WebServices web;
    /**
     * Config key of the running server; it is empty until the first start, so the first call
     * always starts a server.
     */
    private static String mode = "";

    @BeforeAll
    static void webServices() throws Exception {
        web = new WebServices(0);
        web.start();
        TestServer.useWebServices(web);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        web.stop();
    }

    /** Restarts the server only when the wanted Banlog / ban.ratio / ban.delta / ignore-worlds differ. */
    private static void server(boolean banlog, String ratio, String delta, String ignoredWorld) throws Exception {
        // Joins the four values into one key, so true, 2, -1 and nether become true2-1nether. mode
        // changes only after start returns, so a failed start is tried again on the next call.
        String wanted = banlog + ratio + delta + ignoredWorld;
        if (!wanted.equals(mode)) {
            TestServer.start(banlog, "checkall:", "  build-destroy-ratio:", "    ban:", "      ratio: " + ratio,
                    "      delta: " + delta, "    ignore-worlds: [" + ignoredWorld + "]");
            mode = wanted;
        }
    }

    private static void standard() throws Exception {
        // Banlog loaded, ratio limit 2, delta check off with -1, nether ignored.
        server(true, "2", "-1", "nether");
    }

    private static CraftWorld world() {
        return (CraftWorld) TestServer.server.getWorlds().get(0);
    }

    private static boolean place(CraftPlayer p, int x, Material m) {
        // Returns whether the placement went through; the spawner tests expect false.
        return sync(() -> p.placeBlock(world().getBlockAt(x, 4, 9), m));
    }

    /** The player breaks n WOOD blocks set by the world at x, x+1, ... */
    private static void breakWood(CraftPlayer p, int x, int n) {
        sync(() -> {
            for (int i = x; i < x + n; i++) {
                Block b = world().getBlockAt(i, 4, 7);
                // Setting WOOD first makes every break count, since ground blocks such as GRASS
                // are ignored.
                b.setType(Material.WOOD);
                p.breakBlock(b);
            }
            return null;
        });
    }

    /**
     * Clears the log so await finds this call's reply, then returns the text after the first ': ';
     * a line ending in Built/destroyed : 0/8 gives 0/8.
     */
    private static String pix(String name) {
        TestServer.log.clear();
        console("pix " + name);
        String line = await("Built/destroyed : ");
        return line.substring(line.indexOf(": ") + 2);
    }

    @Test
    void countsBuiltAndDestroyedBlocksExceptIgnoredOnes() throws Exception {
        standard();
        CraftPlayer p = join("Builder", "10.1.0.1");
        // Placing and breaking wood counts 1/1, while breaking the grass below counts nothing.
        assertTrue(place(p, 1, Material.WOOD));
        sync(() -> p.breakBlock(world().getBlockAt(1, 4, 9)));
        // GRASS is among the ignored blocks by default
        sync(() -> p.breakBlock(world().getBlockAt(2, 3, 9)));
        assertEquals("1/1", pix("Builder"));

        // The restart drops Banlog and ignores the default world, named world, so nothing counts
        // there and five breaks leave 0/0. Builder must join the new server again.
        server(false, "2", "-1", "world");
        CraftPlayer q = join("Builder", "10.1.0.1");
        place(q, 1, Material.WOOD);
        breakWood(q, 3, 5);
        assertEquals("0/0", pix("Builder"));
    }

    @Test
    void ratioAboveLimitBansThroughBanlog() throws Exception {
        standard();
        CraftPlayer p = join("Ratio", "10.1.0.2");
        place(p, 2, Material.WOOD);
        // (4+1)/(1+1) = 2 is not above 2
        breakWood(p, 10, 4);
        assertTrue(p.isOnline());
        // The fifth break gives (5+1)/(1+1) = 3, above 2, so the ban fires.
        breakWood(p, 20, 1);
        await("BANNED Ratio for (B/D) ratio : 1/5 in world");
        await("[Banlog] [LumenTech] banned Ratio: [LumenTech]:BANNED Ratio (10.1.0.2) for (B/D) ratio : 1/5 in world");
        await("[Banlog] [LumenTech] ip-banned 10.1.0.2: [LumenTech]:BANNED Ratio");
        assertFalse(p.isOnline());
        // The name ban holds even from a new address, so join returns null.
        assertNull(join("Ratio", "10.1.0.99"));
    }

    @Test
    void deltaBanWithoutBanlogBansTheIpAndKicks() throws Exception {
        server(false, "-1", "6", "nether");
        CraftPlayer p = join("Delta", "10.1.0.3");
        // 5 destroyed, 0 built: ratio 6 but that check is off, delta 5
        breakWood(p, 30, 5);
        assertTrue(p.isOnline());
        // The sixth break reaches the delta of 6. Without Banlog the plugin kicks the player and
        // adds the address to the server's IP bans.
        breakWood(p, 40, 1);
        await("Delta lost connection: §cBANNED : B/D ratio too high!");
        assertTrue(TestServer.server.getIPBans().contains("10.1.0.3"));
    }

    @Test
    void neverAutobanAndStaffAreCountedButNotBanned() throws Exception {
        standard();
        for (String node : new String[] {"LumenTech.never.autoban", "LumenTech.staff"}) {
            String name = node.endsWith("staff") ? "Keeper" : "Trusted";
            CraftPlayer p = join(name, "10.1.0.4");
            // The node is granted after joining but before the breaks. 0/8 gives (8+1)/(0+1) = 9,
            // above 2, yet the player stays online and is still counted.
            p.setPermission(node, true);
            breakWood(p, 50, 8);
            assertTrue(p.isOnline(), name);
            assertEquals("0/8", pix(name));
        }
    }

    @Test
    void spawnersAndCommandBlocksAreForOpsOnly() throws Exception {
        standard();
        // Mod holds the staff node, so Mod receives the alerts Sneak triggers.
        join("Mod", "10.1.0.5").setPermission("LumenTech.staff", true);
        CraftPlayer p = join("Sneak", "10.1.0.6");
        assertFalse(place(p, 60, Material.MOB_SPAWNER));
        assertFalse(place(p, 61, Material.COMMAND));
        // The refused spawner leaves air, and neither refused block counts toward Sneak's totals.
        assertEquals(Material.AIR, world().getType(60, 4, 9));
        await("[Sneak] §cYou are not allowed to do this, Sneak");
        await("[Mod] §4Sneak tried to spawn a mob spawner or a command block! <0 4 0>");
        assertEquals("0/0", pix("Sneak"));

        sync(() -> {
            // A command block minecart used on rails is refused for a non-op and raises its own
            // staff alert.
            world().getBlockAt(62, 4, 5).setType(Material.RAILS);
            p.setItemInHand(new ItemStack(Material.COMMAND_MINECART));
            return null;
        });
        assertFalse(sync(() -> p.interact(Action.RIGHT_CLICK_BLOCK, world().getBlockAt(62, 4, 5))));
        await("[Mod] §4Sneak tried to spawn a command block minecart! <0 4 0>");

        // Once opped, Sneak may place a spawner and the minecart use is allowed. Staff still get
        // an alert naming Someone at the rail, and no command minecart entity exists afterwards.
        console("op Sneak");
        assertTrue(place(p, 63, Material.MOB_SPAWNER));
        assertTrue(sync(() -> p.interact(Action.RIGHT_CLICK_BLOCK, world().getBlockAt(62, 4, 5))));
        await("[Mod] §4Someone tried to spawn a command block minecart! <62 4 5>");
        assertTrue(world().getEntities().stream().noneMatch(e -> e.getType() == EntityType.MINECART_COMMAND));
    }

    @Test
    void spawnersCannotMakeCartsItemsOrFallingBlocks() throws Exception {
        standard();
        Location at = new Location(world(), 70, 4, 70);
        for (EntityType t : new EntityType[] {EntityType.MINECART_COMMAND, EntityType.MINECART_MOB_SPAWNER,
            EntityType.DROPPED_ITEM, EntityType.FALLING_BLOCK}) {
            // Each of these types comes back from a spawner as an invalid entity, while a zombie
            // stays in the world.
            assertFalse(sync(() -> world().spawnFromSpawner(at, t)).isValid(), t.name());
        }
        Entity zombie = sync(() -> world().spawnFromSpawner(at, EntityType.ZOMBIE));
        assertTrue(world().getEntities().contains(zombie));
    }

    @Test
    void mailsWhenExampleAdminJoinsAndQuits() throws Exception {
        standard();
        int port;
        // Binds port 0 to find a free port and closes it, then starts the mail server on that
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        mail.start();
        try {
            // Mail goes to the host and port in these properties; they are cleared in finally so
            // later tests send none.
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(port));
            join("ExampleAdmin", "10.1.0.7");
            // The join brings the first message and the quit the second; both are checked by
            // subject, recipient and body.
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            console("quit ExampleAdmin");
            assertTrue(mail.waitForIncomingEmail(5000, 2));
            MimeMessage[] got = mail.getReceivedMessages();
            assertEquals("ExampleAdmin", got[0].getSubject());
            assertEquals("alerts@mail.example", got[0].getAllRecipients()[0].toString());
            assertEquals("ExampleAdmin joined the server.", GreenMailUtil.getBody(got[0]).trim());
            assertEquals("ExampleAdmin has disconnected", GreenMailUtil.getBody(got[1]).trim());
        } finally {
            mail.stop();
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
    }

    @Test
    void quitForgetsThePlayer() throws Exception {
        standard();
        CraftPlayer p = join("Leaver", "10.1.0.8");
        place(p, 80, Material.WOOD);
        assertEquals("1/0", pix("Leaver"));
        console("quit Leaver");
        // Waiting for the disconnect makes sure the quit is handled before the rejoin, which
        // starts again from 0/0.
        await("Leaver lost connection");
        join("Leaver", "10.1.0.8");
        assertEquals("0/0", pix("Leaver"));
    }

    @Test
    void newMapsGetOnlyLumenTechsRenderer() throws Exception {
        standard();
        // The map is created inside sync, and it must hold a single renderer from the plugin's
        // package.
        List<MapRenderer> renderers = sync(() -> TestServer.server.createMap(world())).getRenderers();
        assertEquals(1, renderers.size());
        assertTrue(renderers.get(0).getClass().getName().startsWith("com.belrotec.lumentech."));
    }
}
