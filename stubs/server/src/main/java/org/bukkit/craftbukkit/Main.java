package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * Stand-in for the host: starts the server in the current folder and reads the console from
 * standard input until "stop" or the end of input.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (line.trim().equalsIgnoreCase("stop")) {
                break;
            }
            try {
                server.handleConsoleLine(line);
            } catch (RuntimeException ex) {
                server.getLogger().warning("Cannot do '" + line + "': " + ex);
            }
        }
        server.stop();
        System.exit(0);
    }
}
