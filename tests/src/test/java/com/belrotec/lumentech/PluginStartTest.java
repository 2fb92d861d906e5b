package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.chat;
import static com.belrotec.lumentech.TestServer.console;
import static com.belrotec.lumentech.TestServer.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webservices.WebServices;

class PluginStartTest {

    private static WebServices ws;

    @BeforeAll
    static void webServices() throws Exception {
        ws = new WebServices(0);
        ws.start();
        TestServer.useWebServices(ws);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
        ws.stop();
    }

    private static long count(String text) {
        return TestServer.log.stream().filter(l -> l.contains(text)).count();
    }

    @Test
    void enablesFromItsJarWritesConfigAndRunsConsoleCommands() throws Exception {
        TestServer.start(false);
        assertTrue(TestServer.server.getPluginManager().getPlugin("LumenTech").isEnabled());
        String config = new String(Files.readAllBytes(new File("plugins/LumenTech/config.yml").toPath()), "UTF-8");
        assertTrue(config.contains("mcbansapikey: none"), config);
        assertTrue(config.contains("lockdown-3:"), "defaults are completed: " + config);
        console("lt changelog");
        await("version 1.4.5.4: fixed /otp");
    }

    @Test
    void reloadKeepsOnlinePlayersAndLeavesOneListenerAndLogHandler() throws Exception {
        TestServer.start(false);
        join("Rita", "10.0.0.21");
        console("op Rita");
        console("lt reload");
        await("LumenTech v1.4.5.4 configs reloaded.");
        console("pix Rita");
        await("§6=§7 Name : Rita");
        chat("Rita", "/lt stalker");
        chat("Rita", "/lt debug log monitor");
        await("[Rita] §cmonitoring severe messages? true");
        console("ping 10.0.0.22");
        TestServer.server.getLogger().severe("disk on fire");
        assertEquals(1, count("[Rita] §a[10.0.0.22] [null] connected."));
        assertEquals(1, count("[Rita] §c[SEVERE] disk on fire"));
    }

    @Test
    void ipLookupsAreSavedOnDisableAndLoadedOnEnable() throws Exception {
        TestServer.start(false);
        join("Carl", "10.0.0.31");
        TestServer.restart();
        join("Sam", "10.0.0.32");
        console("op Sam");
        chat("Sam", "/lt stalker");
        console("ping 10.0.0.31");
        await("[Sam] §a[10.0.0.31] [Carl] connected.");
    }

    @Test
    void configMigratesFlatBuildDestroyNodesOnlyFromVersion10Lts() throws Exception {
        TestServer.start(false, "release:", "  config-version: 1.0 LTS", "allow_op_override: false",
                "build-destroy-ratio:", "  ban:", "    ratio: 7.0", "    delta: 300", "  ignore-worlds:", "  - nether");
        File file = new File("plugins/LumenTech/config.yml");
        YamlConfiguration c = YamlConfiguration.loadConfiguration(file);
        assertEquals(7.0, c.getDouble("checkall.build-destroy-ratio.ban.ratio"));
        assertEquals(300, c.getInt("checkall.build-destroy-ratio.ban.delta"));
        assertEquals(Arrays.asList("nether"), c.getStringList("checkall.build-destroy-ratio.ignore-worlds"));
        assertEquals(60.0, c.getDouble("checkall.build-destroy-ratio.red.ratio"));
        assertFalse(c.contains("build-destroy-ratio.ban.ratio"));
        assertFalse(c.getBoolean("allow_op_override"));
        assertEquals("§4LOCKDOWN LEVEL 1", c.getString("motd.lockdown-1"));

        Files.write(file.toPath(), Arrays.asList("release:", "  config-version: '1.1'",
                "build-destroy-ratio:", "  ban:", "    ratio: 9.0"));
        console("lt reload");
        c = YamlConfiguration.loadConfiguration(file);
        assertEquals(9.0, c.getDouble("build-destroy-ratio.ban.ratio"));
        assertEquals(-1.0, c.getDouble("checkall.build-destroy-ratio.ban.ratio"));
    }
}
