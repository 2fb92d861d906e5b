/*
 * Operators, IP bans and each player's saved position are kept here as plain text lines and
 * Properties files, where a CraftBukkit 1.12 server keeps ops.json, banned-ips.json and NBT player
 * files in world/playerdata.
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.NetworkManager;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;
import net.minecraft.server.v1_12_R1.WorldMap;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.MapInitializeEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;

/**
 * Stand-in for the host (CraftBukkit v1_12_R1), which no registry serves: a small server that runs
 * in a folder, as a real one does. It loads the jars in plugins/, keeps the world "world", ops.txt,
 * banned-ips.txt and each player's saved position in world/playerdata, and runs plug-in code on its
 * main thread ("Server thread", 20 ticks a second). Players join from an IP, chat, run commands and
 * quit; every message a player gets is written to the console as "[name] message". The log goes to
 * standard output and to logs/latest.log, each line with its level in brackets.
 */
public class CraftServer implements Server {

    private static final String VERSION = "1.12.2-R0.1-SNAPSHOT";
    /**
     * This is fixed at 20 and used for every ping, while a real server reads max-players from
     * server.properties.
     */
    private static final int MAX_PLAYERS = 20;

    private final File root;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final MinecraftServer console = new MinecraftServer(this);
    private final CraftConsoleSender consoleSender = new CraftConsoleSender(this);
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final List<WorldServer> worldHandles = new CopyOnWriteArrayList<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, Properties> playerData = new ConcurrentHashMap<>();
    private final Set<String> operators = ConcurrentHashMap.newKeySet();
    private final Set<String> ipBans = ConcurrentHashMap.newKeySet();
    private final List<Handler> replacedHandlers = new ArrayList<>();
    private final List<Handler> logHandlers = new ArrayList<>();
    private ScheduledExecutorService mainThread;
    private volatile Thread primaryThread;
    /**
     * Nothing here changes the MOTD, while a real server reads motd from server.properties, whose
     * default is this same text.
     */
    private String motd = "A Minecraft Server";
    /** Online mode, held in a wrapper as the server.properties value is. */
    private final BooleanWrapper online = new BooleanWrapper();

    private static final class BooleanWrapper {
        private boolean value;
    }

    public CraftServer(File root) {
        this.root = root.getAbsoluteFile();
    }

    // ------------------------------------------------------------------ start and stop

    public void start() {
        setUpLogging();
        Bukkit.setServer(this);
        operators.addAll(readLines("ops.txt"));
        ipBans.addAll(readLines("banned-ips.txt"));
        CraftWorld world = new CraftWorld(this, "world", new File(root, "world"));
        worlds.add(world);
        worldHandles.add(world.getHandle());
        File[] saved = new File(world.getWorldFolder(), "playerdata").listFiles((d, n) -> n.endsWith(".dat"));
        for (File f : saved == null ? new File[0] : saved) {
            Properties p = new Properties();
            try (InputStream in = Files.newInputStream(f.toPath())) {
                p.load(in);
                playerData.put(UUID.fromString(f.getName().replace(".dat", "")), p);
            } catch (IOException | IllegalArgumentException ex) {
                logger.log(Level.WARNING, "Cannot read " + f, ex);
            }
        }
        mainThread = Executors.newSingleThreadScheduledExecutor(r -> {
            primaryThread = new Thread(r, "Server thread");
            return primaryThread;
        });
        mainThread.scheduleAtFixedRate(scheduler::mainThreadHeartbeat, 50, 50, TimeUnit.MILLISECONDS);
        logger.info("Starting minecraft server version 1.12.2 (stand-in) in " + root);
        sync(() -> {
            loadPlugins();
            return null;
        });
        logger.info("Done! For help, type \"help\"");
    }

    private void loadPlugins() {
        File[] jars = new File(root, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        List<Plugin> loaded = new ArrayList<>();
        for (File jar : jars) {
            try {
                loaded.add(pluginManager.loadPlugin(jar));
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Could not load '" + jar.getPath() + "' in folder 'plugins'", ex);
            }
        }
        for (Plugin plugin : loaded) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void stop() {
        logger.info("Stopping server");
        sync(() -> {
            List<Plugin> plugins = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
            java.util.Collections.reverse(plugins);
            for (Plugin plugin : plugins) {
                pluginManager.disablePlugin(plugin);
            }
            for (CraftPlayer player : players) {
                disconnect(player, "Server closed");
            }
            return null;
        });
        mainThread.shutdownNow();
        scheduler.shutdown();
        Bukkit.setServer(null);
        Logger rootLogger = Logger.getLogger("");
        for (Handler h : logHandlers) {
            rootLogger.removeHandler(h);
            h.close();
        }
        for (Handler h : replacedHandlers) {
            rootLogger.addHandler(h);
        }
    }

    private void setUpLogging() {
        Logger rootLogger = Logger.getLogger("");
        for (Handler h : rootLogger.getHandlers()) {
            replacedHandlers.add(h);
            rootLogger.removeHandler(h);
        }
        Formatter format = new Formatter() {
            @Override
            public String format(LogRecord r) {
                // Each line reads "[time] [LEVEL] message" and has no thread name. A vanilla log
                // line reads "[time] [Server thread/INFO]: message".
                StringBuilder line = new StringBuilder(String.format("[%1$tH:%1$tM:%1$tS] [%2$s] %3$s%n",
                        new Date(r.getMillis()), r.getLevel().getName(), formatMessage(r)));
                if (r.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append(trace);
                }
                return line.toString();
            }
        };
        logHandlers.add(flushing(System.out, format));
        try {
            File logs = new File(root, "logs");
            logs.mkdirs();
            File latest = new File(logs, "latest.log");
            new FileOutputStream(latest).close();
            // appending, so lines go to the end even after the file is emptied
            logHandlers.add(flushing(new FileOutputStream(latest, true), format));
        } catch (IOException ex) {
            System.err.println("Cannot write logs/latest.log: " + ex);
        }
        for (Handler h : logHandlers) {
            rootLogger.addHandler(h);
        }
    }

    private static Handler flushing(OutputStream out, Formatter format) {
        StreamHandler handler = new StreamHandler(out, format) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        try {
            handler.setEncoding("UTF-8");
        } catch (IOException ex) {
            // the default encoding stays
        }
        return handler;
    }

    // ------------------------------------------------------------------ the main thread

    /** Runs the call on the main thread and waits for its result. */
    public <T> T sync(Callable<T> call) {
        if (Thread.currentThread() == primaryThread) {
            try {
                return call.call();
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        try {
            return mainThread.submit(call).get();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        } catch (ExecutionException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException) ex.getCause();
            }
            throw new IllegalStateException(ex.getCause());
        }
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    // ------------------------------------------------------------------ the console

    /**
     * One line typed on the console. "join &lt;name&gt; &lt;ip&gt;", "chat &lt;name&gt; &lt;text&gt;",
     * "quit &lt;name&gt;", "op &lt;name&gt;" and "ping &lt;ip&gt;" let players act; "stop" stops the
     * server; any other line runs as a console command.
     */
    public void handleConsoleLine(String line) {
        String[] words = line.trim().split(" +", 3);
        String word = words[0].toLowerCase(Locale.ENGLISH);
        if (word.isEmpty()) {
            return;
        }
        if (word.equals("stop")) {
            stop();
            return;
        }
        if (words.length >= 2 && Arrays.asList("join", "chat", "quit", "op", "ping").contains(word)) {
            String arg = words[1];
            String rest = words.length > 2 ? words[2] : "";
            switch (word) {
                case "join":
                    sync(() -> join(arg, rest.isEmpty() ? "127.0.0.1" : rest));
                    return;
                case "chat":
                    CraftPlayer player = getPlayerExact(arg);
                    if (player == null) {
                        logger.info(arg + " is not online.");
                    } else if (rest.startsWith("/")) {
                        sync(() -> {
                            player.chat(rest);
                            return null;
                        });
                    } else {
                        player.chat(rest);
                    }
                    return;
                case "quit":
                    sync(() -> {
                        CraftPlayer quitter = getPlayerExact(arg);
                        if (quitter != null) {
                            disconnect(quitter, "Disconnected");
                        }
                        return null;
                    });
                    return;
                case "op":
                    sync(() -> {
                        op(arg);
                        return null;
                    });
                    return;
                default:
                    sync(() -> ping(arg));
                    return;
            }
        }
        sync(() -> dispatchCommand(consoleSender, line.trim()));
    }

    /** Runs a command line without its slash for the sender; the console's fires a ServerCommandEvent. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        // Here every dispatch by the console sender fires ServerCommandEvent, including a
        // plug-in's call to dispatchCommand. A real CraftServer fires it only for lines typed on
        // the console, before it dispatches them.
        if (sender == consoleSender) {
            ServerCommandEvent event = new ServerCommandEvent(sender, line);
            pluginManager.callEvent(event);
            line = event.getCommand();
        }
        try {
            if (commandMap.dispatch(sender, line)) {
                return true;
            }
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", ex);
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
        }
        return false;
    }

    public CraftConsoleSender getConsoleSender() {
        return consoleSender;
    }

    // ------------------------------------------------------------------ players

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A connection from ip logs in as name: a player already on under that name is kicked first,
     * then PlayerLoginEvent decides; an allowed player appears at their saved position or the
     * spawn, and PlayerJoinEvent follows. Returns the player, or null when refused.
     */
    public CraftPlayer join(String name, String ip) throws IOException {
        InetAddress address = InetAddress.getByName(ip);
        CraftPlayer existing = getPlayerExact(name);
        if (existing != null) {
            existing.kickPlayer("You logged in from another location");
        }
        CraftWorld world = (CraftWorld) worlds.get(0);
        EntityPlayer entity = new EntityPlayer(console, world.getHandle(), new GameProfile(offlineUUID(name), name),
                new PlayerInteractManager(world.getHandle()));
        InetSocketAddress socket = new InetSocketAddress(address, 49152 + (name.hashCode() & 0x3FFF));
        new PlayerConnection(new NetworkManager(socket), entity);
        CraftPlayer player = entity.getBukkitEntity();
        boolean banned = ipBans.contains(address.getHostAddress());
        PlayerLoginEvent login = new PlayerLoginEvent(player, address,
                banned ? PlayerLoginEvent.Result.KICK_BANNED : PlayerLoginEvent.Result.ALLOWED,
                banned ? "Your IP address is banned from this server!" : "");
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            logger.info(name + " lost connection: " + login.getKickMessage());
            return null;
        }
        if (getPlayerExact(name) != null) {
            logger.info(name + " lost connection: You are already logged in");
            return null;
        }
        if (!player.hasPlayedBefore()) {
            player.setFirstPlayed(System.currentTimeMillis());
        }
        player.loadData();
        player.setOnline(true);
        players.add(player);
        Location at = player.getLocation();
        logger.info(name + "[/" + ip + ":" + socket.getPort() + "] logged in at (" + at.getX() + ", "
                + at.getY() + ", " + at.getZ() + ")");
        PlayerJoinEvent join = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null && player.isOnline()) {
            broadcastMessage(join.getJoinMessage());
        }
        return player;
    }

    /** The player leaves: PlayerQuitEvent, then their position is saved. */
    public void disconnect(CraftPlayer player, String reason) {
        if (!players.remove(player)) {
            return;
        }
        logger.info(player.getName() + " lost connection: " + reason);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        broadcastMessage("\u00a7e" + player.getName() + " left the game");
        savePlayer(player);
    }

    public void savePlayer(CraftPlayer player) {
        Properties p = new Properties();
        Location loc = player.getLocation();
        p.setProperty("name", player.getName());
        p.setProperty("firstPlayed", Long.toString(player.getFirstPlayed()));
        p.setProperty("lastPlayed", Long.toString(System.currentTimeMillis()));
        p.setProperty("world", loc.getWorld().getName());
        p.setProperty("x", Double.toString(loc.getX()));
        p.setProperty("y", Double.toString(loc.getY()));
        p.setProperty("z", Double.toString(loc.getZ()));
        p.setProperty("yaw", Float.toString(loc.getYaw()));
        p.setProperty("pitch", Float.toString(loc.getPitch()));
        File folder = new File(worlds.get(0).getWorldFolder(), "playerdata");
        folder.mkdirs();
        try (OutputStream out = Files.newOutputStream(new File(folder, player.getUniqueId() + ".dat").toPath())) {
            p.store(out, "saved player data");
            playerData.put(player.getUniqueId(), p);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Failed to save player data for " + player.getName(), ex);
        }
    }

    /** What was saved for that player when they last left, or null. */
    public Properties getPlayerData(UUID id) {
        return playerData.get(id);
    }

    public void op(String name) {
        operators.add(name.toLowerCase(Locale.ENGLISH));
        writeLines("ops.txt", operators);
        logger.info("Opped " + name);
    }

    public boolean isOp(String name) {
        return name != null && operators.contains(name.toLowerCase(Locale.ENGLISH));
    }

    /** A server-list ping from ip; returns the MOTD the client is shown. */
    public String ping(String ip) throws IOException {
        ServerListPingEvent event = new ServerListPingEvent(InetAddress.getByName(ip), motd, players.size(), MAX_PLAYERS);
        pluginManager.callEvent(event);
        logger.info("Server list ping from " + ip + ": " + event.getMotd() + " (" + players.size() + "/" + MAX_PLAYERS + ")");
        return event.getMotd();
    }

    @Override
    public Collection<CraftPlayer> getOnlinePlayers() {
        // This returns the live list, so callers can change it, while a real server hands out an
        // unmodifiable view.
        return players;
    }

    @Override
    public CraftPlayer getPlayerExact(String name) {
        for (CraftPlayer p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** The player of that name, else the online player whose name starts with it, shortest first. */
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found == null) {
            String lower = name.toLowerCase(Locale.ENGLISH);
            for (CraftPlayer p : players) {
                if (p.getName().toLowerCase(Locale.ENGLISH).startsWith(lower)
                        && (found == null || p.getName().length() < found.getName().length())) {
                    found = p;
                }
            }
        }
        return found;
    }

    public CraftPlayer getPlayer(UUID id) {
        for (CraftPlayer p : players) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        CraftPlayer player = getPlayerExact(name);
        if (player != null) {
            return player;
        }
        for (Map.Entry<UUID, Properties> e : playerData.entrySet()) {
            if (name.equalsIgnoreCase(e.getValue().getProperty("name"))) {
                return new CraftOfflinePlayer(this, e.getKey(), e.getValue().getProperty("name"));
            }
        }
        return new CraftOfflinePlayer(this, offlineUUID(name), name);
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        Set<OfflinePlayer> all = new LinkedHashSet<>();
        for (Map.Entry<UUID, Properties> e : playerData.entrySet()) {
            CraftPlayer p = getPlayer(e.getKey());
            all.add(p != null ? p : new CraftOfflinePlayer(this, e.getKey(), e.getValue().getProperty("name")));
        }
        all.addAll(players);
        return all.toArray(new OfflinePlayer[0]);
    }

    @Override
    public Set<OfflinePlayer> getOperators() {
        Set<OfflinePlayer> ops = new LinkedHashSet<>();
        for (String name : new TreeSet<>(operators)) {
            ops.add(getOfflinePlayer(name));
        }
        return ops;
    }

    @Override
    public int broadcastMessage(String message) {
        // Here the message goes to every online player and the return counts all of them. A real
        // server sends it only to holders of the bukkit.broadcast.user permission and returns how
        // many received it.
        logger.info(message);
        for (CraftPlayer p : players) {
            p.sendMessage(message);
        }
        return players.size();
    }

    // ------------------------------------------------------------------ bans, mode, worlds, maps

    @Override
    public Set<String> getIPBans() {
        // This returns the live set, so adding to it skips the write to banned-ips.txt, while a
        // real server returns a copy.
        return ipBans;
    }

    @Override
    public void banIP(String address) {
        ipBans.add(address);
        writeLines("banned-ips.txt", ipBans);
    }

    @Override
    public boolean getOnlineMode() {
        // This is always false, because nothing here sets the wrapper, while a real server reports
        // online-mode from server.properties, which is true by default.
        return online.value;
    }

    @Override
    public List<World> getWorlds() {
        // This returns the live list, so callers can change it, while a real server returns a
        // copy.
        return worlds;
    }

    @Override
    public World getWorld(String name) {
        for (World w : worlds) {
            if (w.getName().equalsIgnoreCase(name)) {
                return w;
            }
        }
        return null;
    }

    public List<WorldServer> getWorldHandles() {
        return worldHandles;
    }

    /** The game server behind this one. */
    public MinecraftServer getServer() {
        return console;
    }

    @Override
    public MapView getMap(short id) {
        WorldMap map = (WorldMap) worldHandles.get(0).a(WorldMap.class, "map_" + id);
        return map == null ? null : map.mapView;
    }

    /** A new map with the next free id, announced with MapInitializeEvent. */
    @Override
    public MapView createMap(World world) {
        WorldServer handle = ((CraftWorld) world).getHandle();
        WorldMap map = new WorldMap("map_" + handle.worldMaps.a("map"));
        handle.a(map.id, map);
        pluginManager.callEvent(new MapInitializeEvent(map.mapView));
        return map.mapView;
    }

    // ------------------------------------------------------------------ the rest

    @Override
    public String getBukkitVersion() {
        return VERSION;
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public File getRoot() {
        return root;
    }

    private List<String> readLines(String name) {
        try {
            File f = new File(root, name);
            return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<String>();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Cannot read " + name, ex);
            return new ArrayList<>();
        }
    }

    private void writeLines(String name, Collection<String> lines) {
        try {
            Files.write(new File(root, name).toPath(), new TreeSet<>(lines));
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Cannot write " + name, ex);
        }
    }
}
