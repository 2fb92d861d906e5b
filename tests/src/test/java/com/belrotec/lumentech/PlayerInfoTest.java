/*
 * Checks the pix and pang commands, which report what the server and the stub web services know of
 * a player, and pix's whois lookup. The stub is given a name history and a ban for the UUID of Pix
 * before the server starts, and pix is polled until that data appears in its output. The whois
 * test runs a one-shot listener on local port 43 and is skipped when that port cannot be bound.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.run;
import static com.belrotec.lumentech.TestServer.sync;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webservices.WebServices;

class PlayerInfoTest {

    private static WebServices ws;

    @BeforeAll
    static void start() throws Exception {
        ws = new WebServices(0);
        // The offline-mode UUID derived from the name, matching the one the server gives Pix, so
        // the stub's data attaches to that player.
        String uuid = CraftServer.offlineUUID("Pix").toString();
        ws.addName(uuid, "OldPix");
        ws.addName(uuid, "Pix");
        ws.addBan("Pix", true, "xray");
        ws.start();
        TestServer.useWebServices(ws);
        TestServer.start(false);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        ws.stop();
    }

    @Test
    void pixListsWhatIsKnownOfThePlayer() {
        // PixAlt joins first from the same address, so it is listed as Pix's alt.
        join("PixAlt", "10.3.3.1");
        CraftPlayer pix = join("Pix", "10.3.3.1");
        // Sets the ping field on the server-side player to 42, giving pix and pang a known value
        // to print.
        sync(() -> pix.getHandle().ping = 42);
        console("capsoff Pix");
        String out = "";
        // Reruns pix up to 50 times, four ticks apart, until both the name history and the ban
        // reason appear, since that data from the web services is not in the first output.
        for (int i = 0; i < 50 && !(out.contains("[OldPix, Pix]") && out.contains("[xray]")); i++) {
            TestServer.tick(4);
            out = run("pix Pix");
        }
        // The first-played time is printed as a yyyy-MM-dd date.
        String first = new SimpleDateFormat("yyyy-MM-dd").format(new Date(pix.getFirstPlayed()));
        for (String line : new String[] {"Name : Pix", "UUID : " + pix.getUniqueId(), "IP : 10.3.3.1",
                "First played : " + first, "Ping : 42", "Built/destroyed : 0/0", "Alts : [PixAlt]",
                "Name history : [OldPix, Pix]", "MCBans bans : 1", "MCBans reputation : 7.5/10",
                "MCBans reasons : [xray]", "Slog : OFF", "Caps allowed : false"}) {
            assertTrue(out.contains("§6=§7 " + line), line + " in\n" + out);
        }
        assertTrue(run("lt pix Pix").contains("§6=§7 Ping : 42"));
        assertTrue(run("pang Pix").contains("§dPing for Pix is 42"));
    }

    @Test
    void usageUnknownPlayerAndPermission() {
        join("Pleb", "10.3.3.9");
        assertTrue(run("pix").contains("§c/pix <player> [whois [server]]"));
        assertTrue(run("pix Pleb foo").contains("§c/pix <player> [whois [server]]"));
        assertTrue(run("pix Nobody").contains("§cThat player is not available."));
        assertTrue(run("pang").contains("§c/pang <name>"));
        assertTrue(run("pang Nobody").contains("§cThat player is not available."));
        assertTrue(run("chat Pleb /pix Pleb").contains("[Pleb] §cOh teh noes! D: It appears you lack the 'LumenTech.pix'"));
        assertTrue(run("chat Pleb /pang Pleb").contains("[Pleb] §cOh teh noes! D: It appears you lack the 'LumenTech.debug'"));
    }

    @Test
    void whoisAsksPort43OfTheGivenServer() throws Exception {
        ServerSocket whois;
        try {
            // Binds only the loopback address with a backlog of 1; ports below 1024 often need
            // extra privileges, which is why a failure aborts rather than fails the test.
            whois = new ServerSocket(43, 1, InetAddress.getByName("127.0.0.1"));
        } catch (Exception ex) {
            Assumptions.abort("cannot bind port 43: " + ex);
            return;
        }
        try (ServerSocket s = whois) {
            // Accepts one connection on another thread, returns the query line and answers with
            // two lines; any error is returned as text so the equality check below shows it.
            CompletableFuture<String> query = CompletableFuture.supplyAsync(() -> {
                try (Socket c = s.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        PrintWriter out = new PrintWriter(c.getOutputStream(), true)) {
                    String q = in.readLine();
                    out.println("NetRange: 10.0.0.0 - 10.255.255.255");
                    out.println("NetName: PRIVATE-A");
                    return q;
                } catch (Exception ex) {
                    return ex.toString();
                }
            });
            join("Who", "10.3.3.5");
            assertTrue(run("pix Who whois 127.0.0.1").contains("§dLooking up 10.3.3.5 at 127.0.0.1..."));
            // The query sent is the player's address, waited for up to 10 seconds.
            assertEquals("10.3.3.5", query.get(10, TimeUnit.SECONDS));
            await("§dEnd of whois for 10.3.3.5.");
            // Each reply line from the listener is logged on its own line with the §7 prefix.
            assertTrue(TestServer.logged("§7NetRange: 10.0.0.0 - 10.255.255.255"));
            assertTrue(TestServer.logged("§7NetName: PRIVATE-A"));
        }
    }
}
