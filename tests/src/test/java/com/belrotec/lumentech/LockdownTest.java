/*
 * Checks the lockdown command and login gating at levels -2 to 3 on one shared server. The console
 * sets a level by number or by name, server-list pings answer with the text that the config lines
 * passed to start give each level, and logins are refused or kicked according to the level.
 * Because the level persists between tests, each test first sets the one it needs, usually 0. A
 * login listener registered under the Banlog plug-in grants the bypass node only to Bypasser, and
 * players watching pings through /lt stalker are shown why a login failed.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.logged;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LockdownTest {

    @BeforeAll
    static void start() throws Exception {
        // Extra config lines, nested under motd, give levels 1 to 3 their own ping text.
        TestServer.start(true, "motd:", "  lockdown-1: Closed to newcomers", "  lockdown-2: Ops only",
                "  lockdown-3: Closed to all");
        // a permissions plug-in grants nodes at login; the reload puts LumenTech's handlers after it
        TestServer.server.getPluginManager().registerEvents(new Listener() {
            // LOWEST priority runs before other login handlers, so the node is already set when
            // later handlers read it.
            @EventHandler(priority = EventPriority.LOWEST)
            public void grant(PlayerLoginEvent e) {
                String name = e.getPlayer().getName();
                ((CraftPlayer) e.getPlayer()).setPermission("LumenTech.lockdown.bypass", name.equals("Bypasser"));
            }
        }, TestServer.server.getPluginManager().getPlugin("Banlog"));
        console("lt reload");
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
    }

    /**
     * Clears the log first so logged only sees lines from this command, and prints the whole log
     * if the reply is missing.
     */
    private static void lockdown(String level, String reply) {
        TestServer.log.clear();
        console("lockdown " + level);
        assertTrue(logged(reply), level + ": " + TestServer.log);
    }

    /**
     * Pings from an address no test joins from, so the answer is either the default MOTD or the
     * lockdown text.
     */
    private static String ping() {
        return TestServer.sync(() -> TestServer.server.ping("10.9.9.9"));
    }

    @Test
    void setsEachLevelByNumberAndNameAndAnswersPingsWithItsText() {
        lockdown("", "§c/lockdown <-2/-1/0/1/2/3>");
        lockdown("LEVEL9", "§c/lockdown <OFF/DENY_NEW/DENY_NON_OPS/DENY_ALL>");
        lockdown("-2", "has been set to lockdown -2");
        assertTrue(logged("§b[LumenTech] Entering Lockdown Mode -2!"));
        lockdown("-1", "has been set to lockdown -1");
        String[][] levels = {{"1", "deny_new", "only block new users", "Closed to newcomers"},
            {"2", "DENY_NON_OPS", "block anyone who isn't OP", "Ops only"},
            {"3", "Deny_All", "block all connecting users", "Closed to all"}};
        // Each of levels 1 to 3 is set twice, once by number and once by name, with 0 before each
        // so every set starts from a disabled state.
        for (String[] l : levels) {
            for (String arg : new String[] {l[0], l[1]}) {
                lockdown("0", "has been disabled!");
                lockdown(arg, l[2]);
                assertTrue(logged("§4[LumenTech] Entering Lockdown " + l[0]));
                assertEquals(l[3], ping());
            }
        }
        lockdown("OFF", "has been disabled!");
        assertTrue(logged("§2[LumenTech] Exiting Lockdown Mode!"));
        assertEquals("A Minecraft Server", ping());
        lockdown("3", "block all");
        lockdown("0", "has been disabled!");
        assertEquals("A Minecraft Server", ping());

        // A player without the lockdown node is refused, and the ping shows the level stayed off.
        join("Nolock", "10.1.9.1");
        console("chat Nolock /lockdown 3");
        await("[Nolock] §cOh teh noes! D: It appears you lack the 'LumenTech.lockdown' permission node");
        assertEquals("A Minecraft Server", ping());
    }

    /**
     * Veteran is known beforehand and Opal and Stalker are ops; level 1 refuses only the new
     * Rookie, level 2 refuses non-op Veteran but admits Opal and the bypass holder, and level 3
     * refuses even an op.
     */
    @Test
    void loginsObeyLevelsOneToThreeAndStalkersHearOfFailures() {
        lockdown("0", "disabled");
        join("Veteran", "10.1.0.1");
        console("quit Veteran");
        console("op Opal");
        console("op Stalker");
        join("Stalker", "10.1.0.9");
        console("chat Stalker /lt stalker");
        await("[Stalker] §aNow monitoring the server list ping event.");

        lockdown("1", "only block new users");
        assertNull(join("Rookie", "10.1.0.2"));
        // The refused newcomer is reported with null where Veteran below is reported by name.
        assertTrue(logged("[Stalker] §c[10.1.0.2] [null] failed to connect."));
        assertTrue(logged("[Stalker] §c§4SERVER IS CURRENTLY IN LOCKDOWN LEVEL 1."));
        assertNotNull(join("Veteran", "10.1.0.1"));
        console("quit Veteran");

        lockdown("2", "isn't OP");
        assertNull(join("Veteran", "10.1.0.1"));
        assertTrue(logged("[Stalker] §c[10.1.0.1] [Veteran] failed to connect."));
        assertTrue(logged("Veteran lost connection: §4SERVER IS CURRENTLY IN LOCKDOWN LEVEL 2. ONLY OPs"));
        assertNotNull(join("Opal", "10.1.0.3"));
        assertNotNull(join("Bypasser", "10.1.0.5"));
        console("quit Opal");

        lockdown("3", "block all");
        assertNull(join("Opal", "10.1.0.3"));
        // Only the first 49 characters of this long kick message reach the stalker.
        String cut = "§4SERVER IS CURRENTLY IN LOCKDOWN LEVEL 3. ALL USERS ARE DENIED ENTRY".substring(0, 49);
        assertTrue(TestServer.log.contains("[Stalker] §c" + cut), String.join("\n", TestServer.log));

        // a refusal by the server itself, shorter than 50 characters, is shown whole
        lockdown("0", "disabled");
        TestServer.server.banIP("10.1.0.4");
        assertNull(join("Banned", "10.1.0.4"));
        assertTrue(TestServer.log.contains("[Stalker] §cYour IP address is banned from this server!"));
        console("chat Stalker /lt stalker");
        await("[Stalker] §aNo longer monitoring");
        TestServer.log.clear();
        // Once monitoring is toggled off, a refused login no longer reaches Stalker.
        assertNull(join("Banned", "10.1.0.4"));
        assertFalse(logged("[Stalker]"));
    }

    /**
     * Level -1 kicks unknown names and a known name arriving from a different address, but admits
     * Roamer from the address used before.
     */
    @Test
    void minusOneKicksReturningPlayersFromANewAddressAndRefusesNewNames() {
        lockdown("0", "disabled");
        join("Roamer", "10.2.0.1");
        console("quit Roamer");
        lockdown("-1", "lockdown -1");
        assertNull(join("Stranger", "10.2.0.2"));
        assertTrue(logged("Stranger lost connection: §4SERVER IS CURRENTLY IN LOCKDOWN LEVEL -1. CANNOT LOG IN"));

        assertNull(join("Roamer", "10.2.0.3"));
        assertTrue(logged("Roamer lost connection: §c[LumenTech] Cannot log in from a new location with a new IP"));
        assertTrue(join("Roamer", "10.2.0.1").isOnline());
        // Two ticks pass before the check, so a delayed kick would already have taken Roamer
        // offline.
        TestServer.tick(2);
        assertTrue(TestServer.server.getPlayerExact("Roamer").isOnline());
        console("quit Roamer");
    }

    /**
     * At level -2 a new name may join, but a second login under a name already online is refused,
     * the first session kept and ops such as Guard told the address; at level 0 the new login
     * replaces the old one.
     */
    @Test
    void minusTwoLetsNewPlayersInButRefusesASecondLoginUnderAnOnlineName() {
        lockdown("0", "disabled");
        console("op Guard");
        join("Guard", "10.3.0.1");
        lockdown("-2", "lockdown -2");
        CraftPlayer first = join("Twin", "10.3.0.2");
        assertTrue(first.isOnline());

        // The same player object comes back, and it is still online, so the first session was
        // kept.
        assertSame(first, join("Twin", "10.3.0.3"));
        assertTrue(first.isOnline());
        assertTrue(logged("Twin lost connection: §4Twin is already logged into the server."));
        assertTrue(logged("[Guard] §c[LumenTech]/10.3.0.3 tried to log into Twin's account while they were already on the server."));

        lockdown("0", "disabled");
        CraftPlayer second = join("Twin", "10.3.0.3");
        assertFalse(first.isOnline());
        assertTrue(second.isOnline());
        assertTrue(logged("Twin lost connection: You logged in from another location"));
        console("quit Twin");
        console("quit Guard");
    }
}
