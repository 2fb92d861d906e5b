package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ToolsTest {

    static HttpServer http;
    static volatile boolean serveJar;
    static CraftWorld world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.useWebServices(null);
        byte[] jar = Files.readAllBytes(Paths.get(System.getProperty("lumentech.jar")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/LumenTech.jar", ex -> {
            ex.sendResponseHeaders(serveJar ? 200 : 404, serveJar ? jar.length : -1);
            if (serveJar) {
                ex.getResponseBody().write(jar);
            }
            ex.close();
        });
        http.start();
        TestServer.start(false, "update-link: http://127.0.0.1:" + http.getAddress().getPort() + "/LumenTech.jar");
        world = (CraftWorld) server.getWorlds().get(0);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        http.stop(0);
    }

    @BeforeEach
    void fresh() {
        server.getOnlinePlayers().forEach(p -> console("quit " + p.getName()));
        log.clear();
    }

    static long count(String line) {
        return log.stream().filter(line::equals).count();
    }

    static CraftPlayer joinAt(String name, String ip, double x, double y, double z) {
        CraftPlayer p = join(name, ip);
        sync(() -> p.teleport(new Location(world, x, y, z)));
        return p;
    }

    @Test
    void otpTeleportsToAnOnlinePlayer() {
        console("op Otto");
        CraftPlayer otto = join("Otto", "10.2.0.1");
        CraftPlayer tara = joinAt("Tara", "10.2.0.2", 40.5, 4, -70.5);
        chat("Otto", "/otp Tara");
        assertTrue(log.contains("[Otto] §aTeleported to Tara's last location."));
        assertEquals(tara.getLocation().toString(), otto.getLocation().toString());
    }

    @Test
    void otpRefusesOfflineAndUnknownPlayersTheConsoleAndBadUsage() {
        console("op Olaf");
        join("Gone", "10.2.0.3");
        console("quit Gone");
        join("Olaf", "10.2.0.4");
        chat("Olaf", "/otp Gone");
        chat("Olaf", "/otp Nobodyhere");
        assertEquals(2, count("[Olaf] §cThat player is not available."));
        chat("Olaf", "/otp");
        assertTrue(log.contains("[Olaf] §c/otp <name>"));
        console("offlineteleport Olaf");
        assertTrue(logged("§cOh teh noes! D: It appears you lack the 'LumenTech.tp.offline'"));
    }

    @Test
    void olocTellsWhereAnOnlineOrOfflinePlayerIs() {
        console("op Olga");
        join("Olga", "10.2.0.5");
        joinAt("Rolf", "10.2.0.6", -1.5, 70, -600.2);
        chat("Olga", "/oloc Rolf");
        assertTrue(log.contains("[Olga] §dxyzw: -2 70 -601 world"), String.join("\n", log));
        assertTrue(log.contains("[Olga] §dRegion File: r.-1.-2.mca"));
        console("quit Rolf");
        console("offlinelocation Rolf");
        assertTrue(log.contains("§dLocation of Rolf:"));
        assertTrue(log.contains("xyzw: -2 70 -601 world"));
        assertTrue(log.contains("Chunk: <Chunk> = -1 -38"));
        assertTrue(log.contains("Region File: r.-1.-2.mca"));
    }

    @Test
    void olocDeleteFileRenamesTheRegionFileForAdminsOnly() throws Exception {
        joinAt("Dora", "10.2.0.7", 1000, 4, 1000);
        File region = new File("world/region/r.1.1.mca");
        Files.write(region.toPath(), new byte[8]);
        CraftPlayer pete = join("Pete", "10.2.0.8");
        pete.setPermission("LumenTech.oloc", true);
        chat("Pete", "/oloc Dora -deletefile");
        assertTrue(log.contains("[Pete] §cOh teh noes! D: It appears you lack the 'LumenTech.*' permission node that is required to perform this operation."));
        assertTrue(region.exists());
        console("oloc Dora -deletefile");
        assertTrue(log.contains("§cDeleted the region file: r.1.1.mca"));
        assertFalse(region.exists());
        assertEquals(1, new File("world/region").list((d, n) -> n.matches("r\\.1\\.1\\.mca\\.\\d{13}\\.deleted")).length);
        console("oloc Dora -deletefile");
        assertTrue(log.contains("§cCould not find the region file to rename. I mean... to delete."));
    }

    @Test
    void olocFixChunksClearsLaggyBlocksOnlyAboveTenThousand() {
        joinAt("Fia", "10.2.0.9", 160.5, 4, 160.5);
        sync(() -> {
            for (int i = 0; i < 10000; i++) {
                world.setType(160 + i % 16, 4 + i / 256, 160 + i / 16 % 16, Material.SPONGE);
            }
            return null;
        });
        console("oloc Fia -fixchunks");
        assertEquals(Material.SPONGE, world.getType(175, 43, 160));
        sync(() -> {
            world.setType(170, 90, 170, Material.HOPPER);
            return null;
        });
        console("oloc Fia -fixchunks");
        assertTrue(log.contains("§4Chunk has more than maximum number of laggy blocks allowed. Clearing the chunk."));
        assertEquals(1, count("§cLaggyBlocks=10001/10000"));
        assertEquals(Material.AIR, world.getType(175, 43, 160));
        assertEquals(Material.AIR, world.getType(170, 90, 170));
    }

    @Test
    void olocUsageAndUnknownPlayer() {
        console("oloc");
        assertTrue(log.contains("§c/oloc <playername>"));
        console("oloc Nosuchplayer");
        assertTrue(log.contains("§cThat player is not available."));
    }

    @Test
    void chunkfixPutsTheChunkBackAsGenerated() {
        sync(() -> {
            world.setType(5, 3, 5, Material.STONE);
            world.setType(-5, 3, -30, Material.STONE);
            return null;
        });
        console("chunkfix world 0 0");
        assertTrue(log.contains("§aRegenerated chunk!world-0-0"));
        assertEquals(Material.GRASS, world.getType(5, 3, 5));
        assertTrue(log.contains("/chunkfix <world> <x> <z>"), "plugin.yml usage, as the command returns false");
        console("chunkfix world -1 -2");
        assertTrue(log.contains("§aRegenerated chunk!world--1--2"));
        assertEquals(Material.GRASS, world.getType(-5, 3, -30));
    }

    @Test
    void chunkfixRefusesUnknownWorldsAndBadArguments() {
        console("chunkfix nowhere 0 0");
        assertTrue(log.contains("World not found. nowhere"));
        console("chunkfix world x 0");
        console("chunkfix world 0");
        assertEquals(2, count("§c/chunkfix <world> <x> <z>"));
    }

    @Test
    void onlineModeFollowsTheCommandAndWarnsStaffWhenOff() {
        console("op Sam");
        join("Sam", "10.2.0.10");
        console("onlinemode true");
        assertTrue(server.getOnlineMode());
        assertTrue(log.contains("§aOnline mode = true"));
        console("lumenonlinemode false");
        assertFalse(server.getOnlineMode());
        assertTrue(log.contains("§aOnline mode = false"));
        assertTrue(logged("[Sam] §4Your server has been put into offline mode."));
    }

    @Test
    void onlineModeTakesShortFormsAndShowsUsage() {
        console("onlinemode t");
        assertTrue(server.getOnlineMode());
        console("onlinemode f");
        assertFalse(server.getOnlineMode());
        console("onlinemode maybe");
        console("onlinemode");
        assertEquals(2, count("§c/onlinemode <true/false>"));
    }

    @Test
    void sshSendsTheCommandAsAFramedPacket() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ss.setSoTimeout(10000);
            console("lt ssh 127.0.0.1 " + ss.getLocalPort() + " say hi");
            try (Socket s = ss.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] got = new byte[15];
                in.readFully(got);
                assertArrayEquals(new byte[]{0x55, (byte) 0xAA, (byte) 0xF8, 0x07, 8, (byte) 247, 0x07,
                    's', 'a', 'y', ' ', 'h', 'i', 0, 0}, got);
                assertEquals(-1, in.read());
            }
        }
        await("§dSent");
    }

    @Test
    void sshReportsRefusedConnectionsUsageAndDenial() throws Exception {
        int port;
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = ss.getLocalPort();
        }
        console("lt ssh 127.0.0.1 " + port + " say hi");
        await("TCP: java.net.ConnectException: Connection refused");
        console("lt ssh 127.0.0.1 " + port);
        console("lt ssh 127.0.0.1 -1 say");
        console("lt ssh 127.0.0.1 x say");
        assertEquals(3, count("§c/lt ssh <host> <port> <command...>"));
        join("Sid", "10.2.0.11");
        chat("Sid", "/lt ssh 127.0.0.1 " + port + " say");
        assertTrue(logged("[Sid] §cOh teh noes! D: It appears you lack the 'Lumentech.ssh'"));
    }

    static void backup(String how) {
        log.clear();
        console("lt backup" + how);
        await("done.");
    }

    @Test
    void backupCopiesEachWorldOncePerDayKeepsTwoAndZipsWithTar() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Files.write(Paths.get("world/region/r.9.9.mca"), "data".getBytes());
        backup(" zip");
        assertTrue(log.contains("zipping example...."));
        File tgz = new File("archives/world/" + day + ".tar.gz");
        for (int i = 0; i < 100 && tgz.length() == 0; i++) {
            tick(2);
        }
        assertTrue(tgz.length() > 0);
        File old = new File("archives/world/2001-01-01"), newer = new File("archives/world/2002-01-01");
        assertTrue(old.mkdirs() && newer.mkdirs());
        backup("");
        assertTrue(log.contains("backing up world...."));
        assertEquals("data", new String(Files.readAllBytes(Paths.get("archives/world", day, "region/r.9.9.mca"))));
        assertFalse(old.exists());
        assertTrue(newer.exists());
        backup("");
        assertTrue(log.contains("world was already backed up today."));
    }

    @Test
    void updateSwapsInTheDownloadedJarOrLoadsTheOldOneBack() {
        Plugin before = server.getPluginManager().getPlugin("LumenTech");
        console("lt update");
        await("§cError occured while updating the plugin.");
        Plugin back = server.getPluginManager().getPlugin("LumenTech");
        assertTrue(back != before && back.isEnabled() && !before.isEnabled());
        serveJar = true;
        console("lt update");
        await("§aUpdate was successful!");
        Plugin updated = server.getPluginManager().getPlugin("LumenTech");
        assertTrue(updated != back && updated.isEnabled() && !back.isEnabled());
        assertTrue(new File("plugins/LumenTech.jar").isFile() && !new File("plugins/LumenTechTEMP.jar").exists());
        console("lt changelog");
        assertTrue(log.contains("§d- version 1.4.5.4: fixed /otp"));
    }

    @Test
    void reloadUpdateAndBackupAreDeniedToNonOps() {
        join("Rita", "10.2.0.12");
        chat("Rita", "/lt reload");
        chat("Rita", "/lt update");
        assertEquals(2, count("[Rita] §cOh teh noes! D: It appears you lack the 'LumenTech.*' permission node that is required to perform this operation."));
        chat("Rita", "/lt backup");
        assertTrue(logged("[Rita] §cOh teh noes! D: It appears you lack the 'LumenTech.backup'"));
        assertFalse(logged("configs reloaded"));
    }
}
