package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.chat;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static com.belrotec.lumentech.TestServer.logged;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatTest {

    private static final String[] CONFIG = {"activate-anti-spam-listener: true", "slogger:", "  hiddencommands:",
        "  - topsecret"};

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false, CONFIG);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
    }

    private static CraftPlayer staff(String name) {
        console("op " + name);
        return join(name, "10.5.0." + (name.length() + 100));
    }

    private static void says(String name, String text, int from, int to, int ticks) {
        for (int i = from; i <= to; i++) {
            chat(name, text.replace("#", "" + i));
            TestServer.tick(ticks);
        }
    }

    private static boolean online(String name) {
        return TestServer.server.getPlayerExact(name) != null;
    }

    @Test
    void capsOffLowercasesChatUntilCapsOn() {
        join("Loud", "10.4.0.1");
        console("capsoff Loud");
        await("§aLoud will no longer be allowed to use caps from now on.");
        chat("Loud", "HeLLo World");
        await("<Loud> hello world");
        console("capson Loud");
        await("§aLoud will be allowed to use caps from now on.");
        chat("Loud", "BACK Again");
        await("<Loud> BACK Again");
        console("capson");
        await("§c/capson <target>");
        console("capsoff Nobody");
        await("§cThat player is not available.");
    }

    @Test
    void sosEchoesAndChatAsSpeaksOrRunsCommandsAsTheTarget() {
        console("sos help me now");
        await("§d SMS Message ' help me now' is being sent to Corvin.");
        join("Puppet", "10.4.0.2");
        console("ca Puppet hello there");
        await("[Puppet] §6§oCONSOLE ----> hello there ");
        await("<Puppet> hello there ");
        console("ca Puppet /sos puppet");
        await("Puppet issued server command: /sos puppet ");
        await("[Puppet] §cOh teh noes! D: It appears you lack the 'Lumentech.sos' permission node");
        console("ca");
        await("/ca <player> <message/command>");
    }

    @Test
    void polySendRunsTheCommandOncePerOnlinePlayer() {
        join("PolyA", "10.4.0.3");
        join("PolyB", "10.4.0.4");
        TestServer.log.clear();
        console("polysend /sos @p poly");
        for (CraftPlayer p : TestServer.server.getOnlinePlayers()) {
            assertTrue(logged("SMS Message ' " + p.getName() + " poly'"), p.getName());
        }
        assertEquals(TestServer.server.getOnlinePlayers().size(),
                TestServer.log.stream().filter(l -> l.contains("SMS Message")).count());
        console("polysend sos @p");
        await("§c/polysend /command @p some parameters");
    }

    @Test
    void shortcutRunsItsCommandAsThePlayersChat() {
        join("Roller", "10.4.0.5");
        chat("Roller", "/rollback Griefer");
        await("Roller issued server command: /lb rollback player Griefer time 99d");
        console("rollback Griefer");
        await("§cYou must be a player to use this command.");
    }

    @Test
    void blockedCommandIsRefusedAndMarkedInTheSlogUntilUnblocked() {
        staff("Eye");
        chat("Eye", "/slog all");
        join("Blocked", "10.4.0.6");
        console("cmd+ Blocked /sos");
        await("§aSuccessfully blocked the /sos command from Blocked");
        chat("Blocked", "/sos hi");
        await("[Blocked] §cYou are blocked from using that command.");
        await("[Eye] §6§o[Slog] Blocked §c/sos hi");
        assertFalse(logged("Blocked issued server command: /sos hi"));
        console("cmd- Blocked /sos");
        await("§aSuccessfully unblocked the /sos command from Blocked");
        chat("Blocked", "/sos again");
        await("Blocked issued server command: /sos again");
        await("[Eye] §6§o[Slog] Blocked /sos again");
        console("cmd+ Blocked");
        await("§c/cmd+ <name> </command>");
    }

    @Test
    void slogStatesDecideWhoSeesCommandsAndHiddenOnesAreLeftOut() {
        console("slog");
        await("§cYou must be a player to use this feature.");
        staff("Watcher");
        join("Typist", "10.4.0.7");
        chat("Watcher", "/slog");
        await("[Watcher] §6§o[Slog] Your slog is now ALL.");
        chat("Watcher", "/slog");
        await("[Watcher] §6§o[Slog] Your slog is now OFF.");
        chat("Watcher", "/slog nonsense");
        await("[Watcher] §c/slog [off/commands/all]");
        console("sos unseen");
        chat("Watcher", "/lt slog commands");
        await("[Watcher] §6§o[Slog] Your slog is now COMMANDS_ONLY.");
        console("sos from console");
        await("[Watcher] §6§o[Slog] CONSOLE sos from console");
        chat("Typist", "/sos topsecret stuff");
        chat("Typist", "/sos typed");
        await("[Watcher] §6§o[Slog] Typist /sos typed");
        assertFalse(logged("[Watcher] §6§o[Slog] CONSOLE sos unseen"));
        assertFalse(logged("[Slog] Typist /sos topsecret"));
    }

    @Test
    void bangSlogPrintsTheLastTenEntriesToStaffOnly() {
        staff("Reader");
        join("Plain", "10.4.0.8");
        for (int i = 10; i <= 20; i++) {
            console("sos h" + i);
        }
        chat("Reader", "!slog");
        await("[Reader] §d[Slog]List of most recent messages by players.");
        for (int i = 11; i <= 20; i++) {
            assertTrue(logged("[Reader] §d[Slog] CONSOLE sos h" + i), "h" + i);
        }
        assertFalse(logged("[Reader] §d[Slog] CONSOLE sos h10"));
        assertFalse(logged("<Reader> !slog"));
        chat("Plain", "!slog");
        await("<Plain> !slog");
        assertFalse(logged("[Plain] §d[Slog]"));
    }

    @Test
    void antiSpamKicksFastChattersAndRepeaters() {
        join("Rapid", "10.4.1.1");
        says("Rapid", "r#", 1, 4, 0);
        assertTrue(online("Rapid"));
        says("Rapid", "r#", 5, 5, 0);
        await("§4[LumenTech] BANNED Rapid FOR : SPAMMING --> r5");
        await("Rapid lost connection: §4§lCHATTING TOO QUICKLY!");

        join("Steady", "10.4.1.2");
        says("Steady", "s#", 1, 6, 6);
        assertTrue(online("Steady"));
        says("Steady", "s#", 7, 7, 0);
        await("§c[LumenTech] KICKED Steady FOR : SPAMMING --> s7");
        await("Steady lost connection: §cKICKED : CHATTING TOO QUICKLY!");

        join("Parrot", "10.4.1.3");
        String warn = "[Parrot] §4§k!!!!!§r§4[LumenTech]Your repeated message is being flagged as spam";
        says("Parrot", "Same old", 1, 2, 5);
        assertFalse(logged(warn));
        says("Parrot", "Same old", 3, 3, 5);
        assertTrue(logged(warn));
        says("Parrot", "Same old", 4, 4, 5);
        assertTrue(online("Parrot"));
        says("Parrot", "Same old", 5, 5, 0);
        await("§c[LumenTech] KICKED Parrot FOR : SPAMMING --> Same old");
    }

    @Test
    void linksKickUnlessAllowedAndStaffAreOnlyWarned() {
        staff("Sentry");
        join("Linker", "10.4.2.1");
        chat("Linker", "join 10.0.0.5:25565 now");
        await("Linker lost connection: §cOh teh noes! D: It appears you lack the 'LumenTech.canpostlinks'");
        await("[Sentry] §cLinker tried to send a link : join 10.0.0.5:25565 now");
        join("Poster", "10.4.2.2").setPermission("LumenTech.canpostlinks", true);
        chat("Poster", "join 10.0.0.5:25565 now");
        await("<Poster> join 10.0.0.5:25565 now");
        assertTrue(online("Poster"));

        join("Mod", "10.4.2.3").setPermission("LumenTech.staff", true);
        says("Mod", "again and again", 1, 7, 0);
        await("[Mod] §cYou would normally be banned for chatting too quickly. Luckily, you have the 'LumenTech.never.autoban'");
        await("[Mod] §cYou would normally be kicked for chatting too quickly.");
        await("[Mod] §cYou would normally be kicked for repeating the same message too many times.");
        chat("Mod", "see 10.0.0.5");
        await("<Mod> see 10.0.0.5");
        assertTrue(online("Mod"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void withBanlogFastChatIsAThreeHourBanAndLinksAreRecorded() throws Exception {
        TestServer.start(true, CONFIG);
        join("Flood", "10.4.3.1");
        says("Flood", "f#", 1, 5, 0);
        await("[Banlog] [LumenTech] temp-banned until");
        await(" Flood: SPAMMING : f5");
        await("Flood lost connection: Banned: SPAMMING : f5");
        assertFalse(logged("BANNED Flood"));
        long until = ((Number) YamlConfiguration.loadConfiguration(new File("plugins/Banlog/bans.yml"))
                .get("names.flood")).longValue();
        assertEquals(3 * 3600_000, until - System.currentTimeMillis(), 60_000);
        assertNull(join("Flood", "10.4.3.1"));
        await("Flood lost connection: You are banned from this server.");

        join("Ad", "10.4.3.2");
        chat("Ad", "play at 10.0.0.7");
        await("[Banlog] [LumenTech] kicked Ad: Spamvertising --> play at 10.0.0.7");
    }
}
