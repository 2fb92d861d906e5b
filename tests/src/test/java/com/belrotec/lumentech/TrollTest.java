package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.run;
import static com.belrotec.lumentech.TestServer.sync;
import static com.belrotec.lumentech.TestServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.EntityEffect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.map.CraftMapView;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TrollTest {

    private static HttpServer images;
    private static String red;

    @BeforeAll
    static void start() throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, 0xFF0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/red.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        red = "http://127.0.0.1:" + images.getAddress().getPort() + "/red.png";
        TestServer.start(false, "troll:", "  maps:", "    redmap:", "      id: 3100", "      url: " + red);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        images.stop(0);
    }

    @Test
    void loopingTrollsRunUntilUndo() {
        CraftPlayer v = join("Loop", "10.8.0.1");
        console("troll Loop sound");
        console("troll Loop effects");
        console("troll Loop hurt");
        assertTrue(run("troll Loop time").contains("trolling target..."));
        await("trolling has begun...");
        tick(4);
        long time = v.getPlayerTime();
        tick(4);
        assertNotEquals(time, v.getPlayerTime());
        assertTrue(v.getSoundsHeard() > 0);
        assertTrue(v.getEffectsSeen() > 0);
        assertEquals(EntityEffect.HURT, v.getLastEffect());
        assertTrue(run("troll undo").contains("Any on going troll effects (sound) will be stopped"));
        tick(2);
        int sounds = v.getSoundsHeard();
        tick(4);
        assertEquals(sounds, v.getSoundsHeard());
        console("quit Loop");
    }

    @Test
    void lastingTrollsAndNameInEitherPosition() {
        CraftPlayer v = join("Last", "10.8.0.2");
        assertTrue(run("troll drunk Last").contains("Target is now drunk. Wahahaha."));
        assertTrue(v.hasPotionEffect(PotionEffectType.CONFUSION));
        assertTrue(run("troll Last darkness").contains("Target is now shrowded in darkness."));
        assertTrue(v.hasPotionEffect(PotionEffectType.BLINDNESS));
        console("troll Last night");
        assertEquals(90000, v.getPlayerTime());
        console("troll Last day");
        assertEquals(30000, v.getPlayerTime());
        console("quit Last");
    }

    @Test
    void blocksAroundTheTargetChangeOnlyOnTheirClient() {
        CraftPlayer b = join("Rock", "10.8.0.3");
        CraftPlayer a = join("Hole", "10.8.0.4");
        CraftPlayer p = join("Portal", "10.8.0.5");
        assertTrue(run("troll Rock bedrock").contains("Trolling initiated."));
        console("troll Hole air");
        String portal = run("troll Portal portals");
        assertTrue(portal.contains("Portal was affected by portals"), portal);
        assertTrue(portal.contains("[Portal] §2G-Man: §aGordon Freeman, we meet again... "), portal);
        assertEquals(GameMode.ADVENTURE, p.getGameMode());
        tick(8);
        assertEquals(Material.BEDROCK, b.getClientBlock(0, 3, 0));
        assertEquals(Material.AIR, a.getClientBlock(0, 2, 0));
        assertEquals(Material.GRASS, ((CraftWorld) TestServer.server.getWorlds().get(0)).getType(0, 3, 0));
        assertEquals(Material.NETHER_PORTAL, p.getClientBlock(0, 4, 0));
        assertEquals(Material.BEACON, p.getClientBlock(0, 3, 0));
        assertEquals(Material.BEDROCK, p.getClientBlock(1, 4, 1));
        assertEquals(Material.GLASS, p.getClientBlock(1, 5, 1));
        console("troll undo");
        console("quit Rock");
        console("quit Hole");
        console("quit Portal");
    }

    @Test
    void fireworksSpeedAndFlash() throws Exception {
        CraftWorld w = (CraftWorld) TestServer.server.getWorlds().get(0);
        join("Boom", "10.8.0.6");
        assertTrue(run("troll Boom fireworks").contains("sending fireworks now! :D"));
        tick(8);
        assertTrue(w.getEntities().stream().anyMatch(e -> e.getType() == EntityType.FIREWORK));
        console("quit Boom");

        join("Fast", "10.8.0.7");
        console("troll Fast speed 100");
        tick(2);
        long t = w.getTime();
        Thread.sleep(30);
        assertNotEquals(t, w.getTime());
        console("quit Fast");
        tick(2);
        join("Flash", "10.8.0.8");
        console("troll Flash flash 500");
        for (int i = 0; i < 5; i++) {
            tick(1);
            long now = w.getTime();
            assertTrue(now >= 13500 && now <= 22500 && now % 500 == 0, "time " + now);
        }
        console("quit Flash");
    }

    @Test
    void mapPutsTheImageInTheTargetsHand() {
        CraftPlayer v = join("Mapped", "10.8.0.9");
        assertTrue(run("troll Mapped map").contains("§6=§7 /troll <name> map redmap"));
        assertTrue(run("troll Mapped map " + red).contains("§asent the target the map you asked for."));
        ItemStack item = v.getItemInHand();
        assertEquals(Material.MAP, item.getType());
        assertEquals((short) (Short.MAX_VALUE - Math.abs((short) red.hashCode())), item.getDurability());
        int[] picture = sync(() -> ((CraftMapView) TestServer.server.getMap(item.getDurability())).render(v));
        assertEquals(0xFF0000, picture[64 * 128 + 64]);

        console("troll Mapped map redmap");
        assertEquals(3100, v.getItemInHand().getDurability());
        int[] named = sync(() -> ((CraftMapView) TestServer.server.getMap((short) 3100)).render(v));
        assertEquals(0xFF0000, named[64 * 128 + 64]);
        console("quit Mapped");
    }

    @Test
    void helpUnknownPlayerAndPermission() {
        String title = "§6=§e§l LumenTech - Troll Commands";
        assertTrue(run("troll").contains(title));
        assertTrue(run("troll bogus").contains(title));
        assertTrue(run("troll a b c d e").contains(title));
        CraftPlayer pleb = join("Pleb", "10.8.0.10");
        assertTrue(run("troll Pleb bogus").contains(title));
        assertTrue(run("troll Nobody sound").contains("§cThat player is not available."));
        assertTrue(run("troll Nobody speed 5").contains("§cThat player is not available."));
        assertTrue(run("chat Pleb /troll Pleb drunk").contains("[Pleb] §cOh teh noes! D: It appears you lack the 'LumenTech.troll'"));
        assertFalse(pleb.hasPotionEffect(PotionEffectType.CONFUSION));
        console("quit Pleb");
    }
}
