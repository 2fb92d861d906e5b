package com.belrotec.lumentech;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

import webservices.WebServices;

/**
 * Runs the stand-in server in the tests' working folder (target/server) with LumenTech.jar, and
 * Banlog.jar when asked, in its plugins/, and keeps every line it logs, such as "[Bob] message"
 * for what player Bob is sent.
 */
final class TestServer {

    static CraftServer server;
    static final List<String> log = new CopyOnWriteArrayList<>();

    private static final Handler CAPTURE = new Handler() {
        private final SimpleFormatter format = new SimpleFormatter();

        @Override
        public void publish(LogRecord record) {
            log.add(format.formatMessage(record) + (record.getThrown() != null ? " " + record.getThrown() : ""));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    private TestServer() {
    }

    /** Empties the server folder, puts the plug-ins and the given config.yml lines in place, and starts. */
    static CraftServer start(boolean banlog, String... configLines) throws IOException {
        stop();
        File root = new File(".").getCanonicalFile();
        if (!root.getName().equals("server")) {
            throw new IllegalStateException("The tests run in target/server, not in " + root);
        }
        try (Stream<Path> files = Files.walk(root.toPath())) {
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root.toPath())).forEach(p -> p.toFile().delete());
        }
        File plugins = new File(root, "plugins/LumenTech");
        plugins.mkdirs();
        copy("lumentech.jar", "LumenTech.jar");
        if (banlog) {
            copy("banlog.jar", "Banlog.jar");
        }
        if (configLines.length > 0) {
            Files.write(new File(plugins, "config.yml").toPath(), Arrays.asList(configLines), StandardCharsets.UTF_8);
        }
        Logger.getLogger("Minecraft").removeHandler(CAPTURE);
        Logger.getLogger("Minecraft").addHandler(CAPTURE);
        log.clear();
        server = new CraftServer(root);
        server.start();
        return server;
    }

    private static void copy(String property, String name) throws IOException {
        Files.copy(new File(System.getProperty(property)).toPath(), new File("plugins", name).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Stops the server and starts it again in the same folder, keeping its files. */
    static CraftServer restart() throws IOException {
        stop();
        log.clear();
        server = new CraftServer(new File(".").getCanonicalFile());
        server.start();
        return server;
    }

    /** Types the line on the server console. */
    static void console(String line) {
        server.handleConsoleLine(line);
    }

    static CraftPlayer join(String name, String ip) {
        console("join " + name + " " + ip);
        tick(2);
        return server.getPlayerExact(name);
    }

    static void chat(String name, String text) {
        console("chat " + name + " " + text);
    }

    static <T> T sync(Callable<T> call) {
        return server.sync(call);
    }

    /** Waits for the main thread to run that many ticks. */
    static void tick(int ticks) {
        try {
            Thread.sleep(ticks * 50L);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        sync(() -> null);
    }

    /** Types the console line and returns what was logged while it ran. */
    static String run(String line) {
        int from = log.size();
        console(line);
        return String.join("\n", log.subList(from, log.size()));
    }

    /** Points the plug-in's web lookups at the stand-in, or with null at a closed port here. */
    static void useWebServices(WebServices services) {
        String url = services == null ? "http://127.0.0.1:9" : "http://127.0.0.1:" + services.getPort();
        System.setProperty("lumentech.mojang.url", url);
        System.setProperty("lumentech.mcbans.url", url);
    }

    static boolean logged(String text) {
        return log.stream().anyMatch(l -> l.contains(text));
    }

    /** Waits up to ten seconds for a logged line containing the text and returns it. */
    static String await(String text) {
        for (int i = 0; i < 200; i++) {
            for (String line : log) {
                if (line.contains(text)) {
                    return line;
                }
            }
            tick(1);
        }
        return fail("Never logged: " + text + "\nLog:\n" + String.join("\n", lastLines(40)));
    }

    private static List<String> lastLines(int n) {
        List<String> copy = new ArrayList<>(log);
        return copy.subList(Math.max(0, copy.size() - n), copy.size());
    }
}
