/*
 * Drives the checkall command family on a test server. Fake players join from chosen addresses and
 * act inside sync, and each test checks the console text that run returns for a subcommand. The
 * server starts once for the class with red and yellow build/destroy ratio limits. A WebServices
 * stub, seeded with bans, answers the reputation lookups. No player quits between tests, so each
 * test uses its own names and address range.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.run;
import static com.belrotec.lumentech.TestServer.sync;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webservices.WebServices;

class CheckAllTest {

    /**
     * Stub created on port 0, whose real port is read back through getPort in the mcbans test; it
     * is stopped after the server.
     */
    private static WebServices ws;

    @BeforeAll
    static void start() throws Exception {
        ws = new WebServices(0);
        // Bans are seeded before the stub starts: Banned gets three entries flagged true and
        // Warned two flagged false, which give the rep and bans figures the mcbans test expects.
        for (int i = 0; i < 3; i++) {
            ws.addBan("Banned", true, "grief " + i);
        }
        ws.addBan("Warned", false, "spam");
        ws.addBan("Warned", false, "caps");
        ws.start();
        TestServer.useWebServices(ws);
        // The first argument, true in DebugCommandTest, which then lists Banlog among its plugins,
        // is false here. The rest are config lines, with the red band at ratio 4 and the yellow
        // band at ratio 1.
        TestServer.start(false, "checkall:", "  build-destroy-ratio:", "    red:", "      ratio: 4",
                "    yellow:", "      ratio: 1");
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        ws.stop();
    }

    @Test
    void ratiosColourPlayersByTheConfiguredLimitsAndFlagsFilterBands() {
        World w = TestServer.server.getWorlds().get(0);
        join("Idle", "10.0.0.1");
        CraftPlayer builder = join("Builder", "10.0.0.2");
        CraftPlayer breaker = join("Breaker", "10.0.0.3");
        CraftPlayer griefer = join("Griefer", "10.0.0.4");
        // sync hands back the lambda's value, as the entity count in opsNicksFindAndEnts uses, so
        // this lambda returns null when it has nothing to return.
        sync(() -> {
            builder.placeBlock(w.getBlockAt(20, 4, 20), Material.WOOD);
            breaker.breakBlock(w.getBlockAt(21, 0, 21));
            for (int x = 0; x < 5; x++) {
                griefer.breakBlock(w.getBlockAt(30 + x, 0, 30));
            }
            return null;
        });
        // The four players fill one band each: Idle with no activity in dark grey, Builder's one
        // placement in green, Breaker's one break in yellow and Griefer's five breaks in red.
        String all = run("checkall ratios");
        assertTrue(all.contains("§8[LumenTech]: Ratio of Idle (B/D) - SESSION: 0/0"), all);
        assertTrue(all.contains("§a[LumenTech]: Ratio of Builder (B/D) - SESSION: 1/0"), all);
        assertTrue(all.contains("§e[LumenTech]: Ratio of Breaker (B/D) - SESSION: 0/1"), all);
        assertTrue(all.contains("§c[LumenTech]: Ratio of Griefer (B/D) - SESSION: 0/5"), all);
        // A band letter filters the list, so c keeps only Griefer's red line.
        String red = run("checkall ratios c");
        assertTrue(red.contains("§c[LumenTech]: Ratio of Griefer"), red);
        assertFalse(red.contains("Idle") || red.contains("Builder") || red.contains("Breaker"), red);
    }

    @Test
    void altsListNamesSeenFromTheSameIp() {
        // Al1 to Al4 join and quit from one address, so when Al5 joins there the four earlier
        // names are offline; Be1 to Be3 stay online together on another address.
        for (int i = 1; i <= 4; i++) {
            join("Al" + i, "10.1.1.1");
            console("quit Al" + i);
        }
        join("Al5", "10.1.1.1");
        join("Be1", "10.1.1.2");
        join("Be2", "10.1.1.2");
        join("Be3", "10.1.1.2");
        // Al5 reports four other names with one online, and Be3 two others with three online; Be2
        // has no line of its own.
        String bands = run("checkall alts");
        assertTrue(bands.contains("§e[LumenTech] Al5:  total[4] online[1]"), bands);
        assertTrue(bands.contains("§a[LumenTech] Be3:  total[2] online[3]"), bands);
        assertFalse(bands.contains("Be2:"), bands);
        assertTrue(bands.contains("finished displaying alts."), bands);
        // With a count of 3, Al5 turns aqua and Be3 drops out. A non-numeric count prints usage
        // but still lists, with Be2 in aqua reporting one other name.
        String three = run("checkall alts 3");
        assertTrue(three.contains("§b[LumenTech] Al5:  total[4] online[1]"), three);
        assertFalse(three.contains("Be3:"), three);
        String bad = run("checkall alts x");
        assertTrue(bad.contains("§6=§7 /checkall alts [#]"), bad);
        assertTrue(bad.contains("§b[LumenTech] Be2:  total[1] online[3]"), bad);
    }

    @Test
    void lansGroupOnlinePlayersSharingAnIp() {
        // La1 and La2 share an address while La3 is alone, so only the shared address forms a
        // group.
        join("La1", "10.2.2.1");
        join("La2", "10.2.2.1");
        join("La3", "10.2.2.2");
        String out = run("checkall lans");
        assertTrue(out.contains("[LumenTech] [10.2.2.1] [La1, La2]"), out);
        assertFalse(out.contains("10.2.2.2"), out);
        assertTrue(out.contains("finished displaying possible lan groups."), out);
    }

    @Test
    void mcbansColoursByBansAndReputationAndGreysFailedLookups() {
        // Pointing the lookup property at port 1 makes Failed's fetch fail. The finally block
        // restores the stub's port, so the later joins reach the stub.
        System.setProperty("lumentech.mcbans.url", "http://127.0.0.1:1");
        try {
            join("Failed", "10.4.4.1");
            await("could not fetch the MCBans data of Failed");
        } finally {
            System.setProperty("lumentech.mcbans.url", "http://127.0.0.1:" + ws.getPort());
        }
        join("Banned", "10.4.4.2");
        join("Warned", "10.4.4.3");
        join("Clean", "10.4.4.4");
        String out = "";
        // Lookup results arrive after the joins, so the command is re-run every four ticks, up to
        // 50 times, until all three reputation lines appear; the assertions then show the last
        // output.
        for (int i = 0; i < 50 && !(out.contains("Banned:  rep(2.5") && out.contains("Warned:  rep(8") && out.contains("Clean:  rep(1")); i++) {
            TestServer.tick(4);
            out = run("checkall mcbans");
        }
        assertTrue(out.contains("§c[LumenTech] Banned:  rep(2.5/10) bans(3)"), out);
        assertTrue(out.contains("§e[LumenTech] Warned:  rep(8.0/10) bans(2)"), out);
        assertTrue(out.contains("§a[LumenTech] Clean:  rep(10.0/10) bans(0)"), out);
        // A failed lookup is still listed, in dark grey with placeholders for rep and bans.
        assertTrue(out.contains("§8[LumenTech] Failed:  rep(??/10) bans(---)"), out);
        String red = run("checkall mcbans c");
        assertTrue(red.contains("§c[LumenTech] Banned:"), red);
        assertFalse(red.contains("Warned") || red.contains("Clean") || red.contains("Failed"), red);
    }

    @Test
    void joindatesListPlayersFirstSeenWithinTheSpan() {
        CraftPlayer old = join("Oldie", "10.5.5.1");
        sync(() -> {
            // Backdates Oldie's first join by ten days, 86400000 ms each, using long arithmetic.
            old.setFirstPlayed(System.currentTimeMillis() - 10L * 86400000);
            return null;
        });
        console("quit Oldie");
        join("Oldie", "10.5.5.1");
        join("Newbie", "10.5.5.2");
        // A 1h span lists only Newbie, aged zero, in dark red, while 30d includes Oldie at 10D in
        // grey. An unknown unit such as 5x lists nothing, and a non-numeric amount reports
        // failure.
        String hour = run("checkall joindates 1h");
        assertTrue(hour.contains("§4[LumenTech] : §40Y, 0D, 0H, 0M : Newbie"), hour);
        assertFalse(hour.contains("Oldie"), hour);
        String month = run("checkall joindates 30d");
        assertTrue(month.contains("§7[LumenTech] : §70Y, 10D, 0H, 0M : Oldie"), month);
        assertFalse(run("checkall joindates 5x").contains("Newbie"));
        String bad = run("checkall joindates xh");
        assertTrue(bad.contains("failure") && !bad.contains("Newbie"), bad);
    }

    @Test
    void opsNicksFindAndEnts() {
        join("OpOn", "10.6.6.1");
        console("op OpOn");
        // ghostop is opped by name without ever joining and is listed in red, while the online
        // OpOn is in dark red.
        console("op ghostop");
        String ops = run("checkall ops");
        assertTrue(ops.contains("§4[LumenTech] : OpOn"), ops);
        assertTrue(ops.contains("§c[LumenTech] : ghostop"), ops);
        assertTrue(ops.contains("Finished listing all players who have OP."), ops);

        assertTrue(run("checkall nicks").contains("§8[LumenTech] OpOn --> §7OpOn"));

        CraftPlayer holder = join("Holder", "10.6.6.2");
        sync(() -> {
            holder.setItemInHand(new ItemStack(Material.DIAMOND));
            return null;
        });
        // find takes a lower-case name or a numeric id. A prefix such as diamo is not found but
        // offers DIAMOND as id 264, an unknown word gets only the not-found line, and no argument
        // prints usage.
        String byName = run("checkall find diamond");
        assertTrue(byName.contains("§2[LumenTech] Holder") && !byName.contains("OpOn"), byName);
        assertTrue(run("checkall find 264").contains("§2[LumenTech] Holder"));
        String partial = run("checkall find diamo");
        assertTrue(partial.contains("§cThat Item ID/Material Name was not found. Possible matches?"), partial);
        assertTrue(partial.contains("§c#264     §c(DIAMOND)"), partial);
        assertTrue(run("checkall find zzqq").contains("§cThat Item ID/Material Name was not found."));
        assertTrue(run("checkall find").contains("§6=§7 /checkall find <item id>"));

        // The entity count is read through sync and compared with the command's report, so the
        // check holds whatever entities exist.
        int count = sync(() -> TestServer.server.getWorlds().get(0).getEntities().size());
        assertTrue(run("checkall ents").contains("§c" + count + " entities are active on this server:"));
    }

    @Test
    void helpAndPermissions() {
        assertTrue(run("checkall").contains("§6=§7 /checkall ratios [8 a e c]"));
        assertTrue(run("checkall bogus").contains("§6=§7 /checkall lans"));
        CraftPlayer pleb = join("Pleb", "10.7.7.1");
        // The denial names the LumenTech.pix node. Once LumenTech.staff is granted, the same
        // command succeeds.
        String denied = run("chat Pleb /checkall nicks");
        assertTrue(denied.contains("[Pleb] §cOh teh noes! D: It appears you lack the 'LumenTech.pix' permission node"), denied);
        pleb.setPermission("LumenTech.staff", true);
        assertTrue(run("chat Pleb /checkall nicks").contains("[Pleb] §8[LumenTech] Pleb --> §7Pleb"));
    }
}
