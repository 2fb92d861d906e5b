/*
 * Covers the subcommands of the lt command on one server started without Banlog: help pages, about
 * and perms, the MOTD variants that shape server-list pings, ping monitoring, back, and permission
 * refusals. Most checks compare the exact lines a command logs, collected by run, while ping asks
 * the server what a client at a given address would see. The server and its settings persist
 * across tests, so each test uses its own player names and addresses and the MOTD test restores
 * the defaults at its end.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.chat;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.log;
import static com.belrotec.lumentech.TestServer.sync;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webservices.WebServices;

class MainCommandTest {

    /**
     * Stub web services started before the server and stopped after it.
     */
    private static WebServices ws;

    @BeforeAll
    static void start() throws Exception {
        ws = new WebServices(0);
        ws.start();
        TestServer.useWebServices(ws);
        TestServer.start(false);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        ws.stop();
    }

    /** The lines logged while the console or a player ("chat Name /...") runs the line. */
    private static List<String> run(String line) {
        // Marks the log size before the command so that only the lines it adds are returned.
        int from = log.size();
        console(line);
        // Copies the sublist, since a view of the shared log would be invalidated once more lines
        // are added.
        List<String> lines = new ArrayList<>(log.subList(from, log.size()));
        // Drops the server's record of a player issuing the command, leaving only the replies.
        lines.removeIf(l -> l.contains(" issued server command: "));
        return lines;
    }

    /** The MOTD a client at that IP is shown. */
    private static String ping(String ip) {
        return sync(() -> TestServer.server.ping(ip));
    }

    private static long count(String text) {
        return log.stream().filter(l -> l.contains(text)).count();
    }

    /**
     * Two help pages exist: lt 2 equals lt help 2, anything that is not a subcommand or page falls
     * back to page 1, so does a page followed by extra words, an out-of-range page gives only the
     * error, and a non-numeric page adds the usage line first.
     */
    @Test
    void helpPagesAndBadPageNumbers() {
        List<String> page1 = run("lt help");
        assertTrue(page1.contains("§6=§e§l LumenTech - Main Menu §dPage=1/2"), page1.toString());
        assertTrue(page1.contains("§6=§7 !slog"));
        assertFalse(page1.contains("§6=§7 /troll <player> <params>"));
        List<String> page2 = run("lt help 2");
        assertTrue(page2.contains("§6=§e§l LumenTech - Main Menu §dPage=2/2"), page2.toString());
        assertTrue(page2.contains("§6=§7 /otp <name of offline player>"));
        assertFalse(page2.contains("§6=§7 !slog"));
        assertEquals(page2, run("lt 2"));
        assertEquals(page1, run("lt"));
        assertEquals(page1, run("lt nonsense"));
        assertEquals(page1, run("lt help 2 more"));
        List<String> invalid = Arrays.asList("§cinvalid page number.");
        assertEquals(invalid, run("lt help 3"));
        assertEquals(invalid, run("lt help 0"));
        assertEquals(Arrays.asList("§c/lt help <page>", "§cinvalid page number."), run("lt help two"));
    }

    /**
     * The console's about output has the description on its second line and the link on its third,
     * Nell's about output is exactly 3 lines, and perms lists 30 lines.
     */
    @Test
    void aboutShowsTheLinkToStaffOnlyAndPermsListsEveryNode() {
        List<String> about = run("lt about");
        assertTrue(about.get(1).contains("LumenTech v1.4.5.4 was made to protect and empower"), about.toString());
        assertEquals("§b http://www.spigotmc.org/resources/lumentech.322/", about.get(2));
        join("Nell", "10.1.0.1");
        about = run("chat Nell /lt about");
        assertEquals(3, about.size(), about.toString());
        List<String> perms = run("lt perms");
        assertEquals(30, perms.size());
        assertTrue(perms.contains("§6=§7 - LumenTech.back"));
        assertTrue(perms.contains("§6=§7 - Lumentech.chatas"));
    }

    /**
     * motd sets text for every client, motdx a text for known addresses that fills %name% in, and
     * motdz a text per player or address that overrides both; erasing a motdz falls back to motdx,
     * and the two restore commands return to the server default.
     */
    @Test
    void motdMotdxAndMotdzShapeTheServerListPing() {
        join("Ann", "10.1.1.2");
        // Each word is written back followed by a space, so Hello world comes out as "Hello world
        // " with a trailing space.
        assertEquals("§aMOTD has been set to : §aHello world ", run("lt motd &aHello world").get(0));
        assertEquals("§aHello world ", ping("10.1.1.1"));
        // motdx text without %name% is refused with the motdstalker usage line.
        assertEquals("§c/lt motdstalker <message containing '%name%' variable>", run("lt motdx Welcome back").get(0));
        run("lt motdx Hi &e%name%");
        assertEquals("Hi §eAnn ", ping("10.1.1.2"));
        assertEquals("Hi §eAnn ", ping("10.1.1.2"), "inside the 2 s window too");
        assertEquals("§aHello world ", ping("10.1.1.3"), "unknown IP gets the motd");

        assertEquals("§aMOTDz for [10.1.1.2] has been set to ", run("lt motdz Ann Just &cyou").get(0));
        assertEquals("Just §cyou ", ping("10.1.1.2"));
        run("lt motdz 10.1.1.4 By address");
        assertEquals("By address ", ping("10.1.1.4"));
        // An address given with no text erases its motdz.
        assertEquals("§aMotdz for  [10.1.1.2] has been erased.", run("lt motdz 10.1.1.2").get(0));
        assertEquals("Hi §eAnn ", ping("10.1.1.2"));
        assertEquals("§cThat player is not available.", run("lt motdz Nobody x").get(0));

        assertEquals("§aMotd for returning players has been restored to the default message.", run("lt motdstalker").get(0));
        assertEquals("§aMotd has been restored to the default message.", run("lt motd").get(0));
        assertEquals("A Minecraft Server", ping("10.1.1.2"));
    }

    /**
     * Stan, an op, toggles monitoring: two quick pings from Kim's address bring one notice, an
     * address with no known player is reported with null, and once monitoring is off no ping is
     * reported.
     */
    @Test
    void stalkersAreToldOfPingsOncePerWindow() throws Exception {
        join("Stan", "10.1.2.1");
        console("op Stan");
        join("Kim", "10.1.2.2");
        assertEquals("[Stan] §aNow monitoring the server list ping event. You will be notified when users view your server in their server lists.",
                run("chat Stan /lt stalker").get(0));
        ping("10.1.2.2");
        ping("10.1.2.2");
        assertEquals(1, count("[Stan] §a[10.1.2.2] [Kim] connected."));
        ping("10.1.2.3");
        assertEquals(1, count("[Stan] §a[10.1.2.3] [null] connected."));
        // Waits just past the 2-second window mentioned in the MOTD test.
        Thread.sleep(2100);
        // the first ping after the window only clears it; the next one is told again
        ping("10.1.2.3");
        assertEquals(1, count("[Stan] §a[10.1.2.3] [null] connected."));
        ping("10.1.2.3");
        assertEquals(2, count("[Stan] §a[10.1.2.3] [null] connected."));
        assertEquals("[Stan] §aNo longer monitoring the server list ping event. ", run("chat Stan /lt stalker").get(0));
        ping("10.1.2.4");
        assertFalse(TestServer.logged("[10.1.2.4] [null] connected."));
    }

    /**
     * With no stored location back fails; after teleports to x 10 then x 20 and a death at 20, the
     * first back lands at 20 and the second at 10, and the console gets the player-only error plus
     * the usage line.
     */
    @Test
    void backTeleportsToTheLastDeathOrTeleportOrigin() {
        CraftPlayer bea = join("Bea", "10.1.3.1");
        console("op Bea");
        chat("Bea", "/lt back");
        await("[Bea] §cCould not teleport to your last location.");
        World w = TestServer.server.getWorlds().get(0);
        // && runs the second teleport only if the first one succeeded.
        sync(() -> bea.teleport(new Location(w, 10, 4, 10)) && bea.teleport(new Location(w, 20, 4, 20)));
        sync(() -> {
            bea.setHealth(0);
            return null;
        });
        chat("Bea", "/lt back");
        await("[Bea] §aTeleported to your last location.");
        assertEquals(20, bea.getLocation().getBlockX());
        chat("Bea", "/lt back");
        assertEquals(10, bea.getLocation().getBlockX());
        assertEquals(Arrays.asList("§cYou must be a player to use this feature.", "/lt help [page]"), run("lt back"));
    }

    /**
     * Pat holds only LumenTech.pix: each refusal names the node that subcommand needs, while pix
     * alone is enough for stalker; Quin, with no node, is refused stalker.
     */
    @Test
    void nonOpsAreRefused() {
        join("Pat", "10.1.4.1").setPermission("LumenTech.pix", true);
        assertEquals(Arrays.asList("[Pat] §cOh teh noes! D: It appears you lack the 'LumenTech.back' permission node that is required to perform this operation.",
                "[Pat] /lt help [page]"), run("chat Pat /lt back"));
        assertTrue(run("chat Pat /lt motd hi").get(0).contains("lack the 'LumenTech.motd' permission"));
        assertTrue(run("chat Pat /lt motdz Pat hi").get(0).contains("lack the 'LumenTech.motd' permission"));
        assertTrue(run("chat Pat /lt reload").get(0).contains("lack the 'LumenTech.*' permission"));
        assertTrue(run("chat Pat /lt stalker").get(0).contains("Now monitoring"), "LumenTech.pix is enough");
        join("Quin", "10.1.4.2");
        assertTrue(run("chat Quin /lt stalker").get(0).contains("lack the 'LumenTech.stalker' permission"));
    }
}
