package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.await;
import static com.belrotec.lumentech.TestServer.console;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class PluginStartTest {

    @AfterAll
    static void stop() {
        TestServer.stop();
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
}
