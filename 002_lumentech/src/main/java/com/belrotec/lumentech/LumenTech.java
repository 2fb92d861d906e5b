/*
 * Sets up and tears down the server plugin. onEnable publishes this instance through
 * STATIC.plugin, probes the server build, loads config through FileManager and the IP lookup
 * store, and hooks a log handler. It then builds the command objects, binds them to command names,
 * registers listeners (two of them only when config allows), and adopts players who are already
 * online. Commands and listeners get this instance and reach shared state through its getters:
 * list manager, file manager, lockdown state and MOTD strings. onDisable undoes the hooks and
 * saves IP lookups, and a bounded slog history is kept for staff to replay.
 */
package com.belrotec.lumentech;

import banlog.Banlog;

import com.belrotec.lumentech.commands.ACSPCommand;
import com.belrotec.lumentech.commands.BlockCommandCommand;
import com.belrotec.lumentech.commands.CapsCommand;
import com.belrotec.lumentech.commands.ChatAsCommand;
import com.belrotec.lumentech.commands.CheckAllCommand;
import com.belrotec.lumentech.commands.ChunkFixCommand;
import com.belrotec.lumentech.commands.DebugCommand;
import com.belrotec.lumentech.commands.LockDownCommand;
import com.belrotec.lumentech.commands.MainCommand;
import com.belrotec.lumentech.commands.OfflineLocationCommand;
import com.belrotec.lumentech.commands.OfflineTeleportCommand;
import com.belrotec.lumentech.commands.OnlineModeCommand;
import com.belrotec.lumentech.commands.PingCommand;
import com.belrotec.lumentech.commands.PlayerInfoCommand;
import com.belrotec.lumentech.commands.PlotNextExpiredCommand;
import com.belrotec.lumentech.commands.PolySendCommand;
import com.belrotec.lumentech.commands.SOSCommand;
import com.belrotec.lumentech.commands.ServerLogCommand;
import com.belrotec.lumentech.commands.ShortcutCommand;
import com.belrotec.lumentech.commands.SshCommand;
import com.belrotec.lumentech.commands.TrollCommand;
import com.belrotec.lumentech.libs.IpLookupService;
import com.belrotec.lumentech.libs.LumenLoggerHandler;
import com.belrotec.lumentech.listeners.AntiSpamListener;
import com.belrotec.lumentech.listeners.EmergencyListener;
import com.belrotec.lumentech.listeners.LaggyItemPlaceListener;
import com.belrotec.lumentech.listeners.PlayerListener;
import com.belrotec.lumentech.listeners.ServerPingLoginListener;
import com.belrotec.lumentech.listeners.WurstClientListener;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the plugin-wide objects that onEnable creates; every getter returns null until onEnable
 * has set that field.
 */
public class LumenTech extends JavaPlugin {

    // Player management stuff
    private FileManager fm = null;
    private ListManager listManager = null;

    // Various commands
    private MainCommand mainCommand = null;
    private ServerLogCommand sLogCommand = null;
    private TrollCommand trollCommand = null;
    private DebugCommand debugCommand = null;
    private PlayerInfoCommand playerInfoCommand = null;
    private CheckAllCommand checkAllCommand = null;
    private SshCommand sshCommand = null;

    private LockDownCommand lockDownCommand = null;
    private CapsCommand capsCommand = null;
    private BlockCommandCommand BlockCommandCommand = null;
    /**
     * Starts OFF and is changed only through setLockdownState; onEnable does not reset it, so a
     * re-enable of the same instance keeps the last state.
     */
    private LockDownCommand.STATE lockdownState = LockDownCommand.STATE.OFF;

    private Banlog banLogAPI = null;
    private LumenLoggerHandler lumenLogHandler;

    // Whether onEnable is running for the first time on this plugin instance.
    private boolean firstRun = true;

    // The MOTD
    private String motd = "";
    /**
     * Second MOTD string, stored with '&' already turned into '§' by setMotdx.
     */
    private String motdx = "";

    // IP lookup service
    private IpLookupService playerIpLookupService;

    // Other stuffs
    private PolySendCommand polySendCommand;
    private OfflineTeleportCommand offlineTeleportCommand;
    private ACSPCommand plotClearCommand;
    private OnlineModeCommand onlineModeCommand;
    private PlotNextExpiredCommand plotNextExpiredCommand;
    private ShortcutCommand shortcutCommand;
    private ChatAsCommand chatAsCommand;
    private SOSCommand sosCommand;

    @Override
    public void onEnable() {

        // Set before anything else so code that reads STATIC.plugin, such as the scheduled tasks
        // in LumenGamer, sees this instance.
        STATIC.plugin = this;

        // Delayed banner on the console
        Thread advertising = new Thread("Advertisement for Development Group") {
            @Override
            public void run() {
                try {
                    // Runs on its own thread so the 8 second delay does not hold up enabling; an
                    // interruption is ignored and the banner still prints.
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                }
                System.out.println("╚═════════════════════════════════════╝");
                System.out.println("║   http://devgroup.example Development ║");
                System.out.println("║  \"May the light guide your path.\"    ║");
                System.out.println("║   Loading LumenTech by Devmaker.     ║");
                System.out.println("╔═════════════════════════════════════╗");
            }
        };
        advertising.start();

        // Check if craftbukkit version is compatible
        try {
            // Only checks that the v1_12_R1 CraftPlayer class can be loaded; a mismatch prints the
            // expected and found versions, sets the flag false and lets enabling go on.
            Class.forName("org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer");
            STATIC.isCraftbukkitWorking = true;
        } catch (ClassNotFoundException cnfe) {
            System.out.println("======================================");
            System.out.println("LumenTech has detected that the craftbukkit version is a mismatch. Update LumenTech.");
            System.out.println("EXPECTED : v1_12_R1");
            System.out.println("FOUND : " + Bukkit.getBukkitVersion());
            System.out.println("======================================");
            STATIC.isCraftbukkitWorking = false;
        }

        // Get the banlog API
        Plugin derp2 = Bukkit.getPluginManager().getPlugin("Banlog");
        // banLogAPI stays null when no plugin named Banlog is loaded or it is of another type, so
        // callers of getBanLogAPI must handle null.
        if (derp2 != null && derp2 instanceof Banlog) {
            banLogAPI = (Banlog) derp2;
        }

        // Create or load the files
        fm = new FileManager(this);
        // Config must be loaded here, before the anti-spam, laggy-item and slog-default flags are
        // read further down.
        fm.load();

        // Init various systems
        if (firstRun) {
            // Created only on the first enable of this instance; later enables reuse the same
            // service and just call load again.
            playerIpLookupService = new IpLookupService(this);
        }
        playerIpLookupService.load();

        // Attach handler to the default system logger
        lumenLogHandler = new LumenLoggerHandler(this);
        // A new handler is made on every enable; onDisable removes it by this reference, so the
        // field must keep pointing at the handler that was added.
        Bukkit.getLogger().addHandler(lumenLogHandler);

        // Load various global parameters
        STATIC.plugin = this;
        listManager = new ListManager(this);
        sLogCommand = new ServerLogCommand(this);
        BlockCommandCommand = new BlockCommandCommand(this);
        trollCommand = new TrollCommand(this);
        debugCommand = new DebugCommand(this);
        playerInfoCommand = new PlayerInfoCommand(this);
        sshCommand = new SshCommand(this);
        checkAllCommand = new CheckAllCommand(this);
        lockDownCommand = new LockDownCommand(this);
        mainCommand = new MainCommand(this);
        capsCommand = new CapsCommand(this);
        polySendCommand = new PolySendCommand(this);
        offlineTeleportCommand = new OfflineTeleportCommand(this);
        plotClearCommand = new ACSPCommand(this);
        onlineModeCommand = new OnlineModeCommand(this);
        plotNextExpiredCommand = new PlotNextExpiredCommand(this);
        shortcutCommand = new ShortcutCommand(this);
        // init is called right after construction, before any command is bound.
        shortcutCommand.init();
        chatAsCommand = new ChatAsCommand(this);
        sosCommand = new SOSCommand(this);

        // Register the commands and shiz
        this.getCommand("sos").setExecutor(sosCommand);
        this.getCommand("chatas").setExecutor(chatAsCommand);
        this.getCommand("offlineteleport").setExecutor(offlineTeleportCommand);
        this.getCommand("polysend").setExecutor(polySendCommand);
        // A single executor serves both the block and unblock commands, and one caps executor
        // serves capson and capsoff, so each must tell its commands apart by the label it
        // receives.
        this.getCommand("blockcommand").setExecutor(BlockCommandCommand);
        this.getCommand("unblockcommand").setExecutor(BlockCommandCommand);
        this.getCommand("capson").setExecutor(capsCommand);
        this.getCommand("capsoff").setExecutor(capsCommand);
        this.getCommand("lockdown").setExecutor(lockDownCommand);
        this.getCommand("checkall").setExecutor(checkAllCommand);
        this.getCommand("serverlog").setExecutor(sLogCommand);
        this.getCommand("lumenannoy").setExecutor(trollCommand);
        this.getCommand("lumendebug").setExecutor(debugCommand);
        this.getCommand("playerinfox").setExecutor(playerInfoCommand);
        this.getCommand("LumenTech").setExecutor(mainCommand);
        this.getCommand("lumenonlinemode").setExecutor(onlineModeCommand);
        // These three executors are not kept in fields and cannot be reached through a getter.
        this.getCommand("offlinelocation").setExecutor(new OfflineLocationCommand(this));
        this.getCommand("pang").setExecutor(new PingCommand(this));
        this.getCommand("chunkfix").setExecutor(new ChunkFixCommand(this));

        // Register the events and shiz
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // Register the MC_Ping listeners
        getServer().getPluginManager().registerEvents(new ServerPingLoginListener(this), this);

        // Register the emergency listener
        getServer().getPluginManager().registerEvents(new EmergencyListener(this), this);

        // Register the listener that relays events to the staff observer
        getServer().getPluginManager().registerEvents(new WurstClientListener(this), this);

        // Register anti spam listeners
        if (fm.isEnableAntiSpamListener()) {
            // Decided once per enable; changing the config flag later has no effect until the next
            // enable.
            getServer().getPluginManager().registerEvents(new AntiSpamListener(this), this);
        }

        // Register laggy item place listeners
        if (fm.isEnableLaggyItemPlaceListeners()) {
            getServer().getPluginManager().registerEvents(new LaggyItemPlaceListener(this), this);
        }

        // Scan current players on the server
        // Useful for when the plugin is reloaded without a restart.
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Covers players who were already online when the plugin was enabled, for example
            // after a reload. Each gets a LumenGamer entry, and slog is set to ALL when config
            // enables it by default and the player passes the permission check for the SLOG and
            // STAFF nodes.
            listManager.addLumenGamer(p);
            if (fm.isSlogEnabledByDefault() && STATIC.USER_HAS_PERMISSION(p, new String[]{STATIC.PERMISSION.SLOG.node, STATIC.PERMISSION.STAFF.node})) {
                listManager.setSlogState(p.getName(), STATIC.SLOG_STATE.ALL);
            }
        }

        // Cleared only at the end, so an exception earlier in onEnable leaves it true and the next
        // enable builds a fresh IpLookupService.
        firstRun = false;

    }

    @Override
    public void onDisable() {
        // Every step is in one try. A NullPointerException, such as from listManager or
        // playerIpLookupService never being set, skips the steps after it and only prints a
        // message.
        try {
            // Unregister all listeners
            HandlerList.unregisterAll(this);

            // Remove logging handler
            Bukkit.getLogger().removeHandler(lumenLogHandler);

            // Unload all LumenGamers
            listManager.getLumenGamers().clear();

            // Save IP lookups
            playerIpLookupService.save();
        } catch (NullPointerException npe) {
            System.out.println("Disabling LumenTech. This server might not be authorized to use it. If it is in fact authorized, then this message is in error and you should ignore it.");
        }
    }

    public DebugCommand getDebugCommand() {
        return debugCommand;
    }

    public Banlog getBanLogAPI() {
        return banLogAPI;
    }

    public MainCommand getMainCommand() {
        return mainCommand;
    }

    public PlayerInfoCommand getPlayerInfoCommand() {
        return playerInfoCommand;
    }

    public ServerLogCommand getsLogCommand() {
        return sLogCommand;
    }

    public TrollCommand getTrollCommand() {
        return trollCommand;
    }

    public FileManager getFm() {
        return fm;
    }

    public ListManager getListManager() {
        return listManager;
    }

    public SshCommand getSshCommand() {
        return sshCommand;
    }

    public LockDownCommand.STATE getLockdownState() {
        return lockdownState;
    }

    public void setLockdownState(LockDownCommand.STATE lockdownState) {
        this.lockdownState = lockdownState;
    }

    public String getMOTD() {
        return motd;
    }

    public void setMOTD(String motd) {
        // Turns every '&' into '§', so config-style colour codes become Minecraft formatting
        // codes, e.g. "&aHi" becomes "§aHi"; a literal '&' is converted too. A null argument
        // throws.
        this.motd = motd.replace("&", "§");
    }

    public String getMotdx() {
        return motdx;
    }

    public void setMotdx(String motdx) {
        // Same '&' to '§' conversion as setMOTD.
        this.motdx = motdx.replace("&", "§");
    }

    public IpLookupService getIpLookupService() {
        return playerIpLookupService;
    }

    public void sendToStaff(String msg) {
        // The console gets a copy with colour codes stripped, while each valid online player with
        // the STAFF permission gets the coloured text.
        System.out.println(ChatColor.stripColor(msg));
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.isValid() && STATIC.USER_HAS_PERMISSION(p, STATIC.PERMISSION.STAFF.node)) {
                p.sendMessage(msg);
            }
        }
    }

    /**
     * Package-private and guarded by synchronizing on the list itself, so it can be added to from
     * threads other than the main one.
     */
    LinkedList<String> slogHistory = new LinkedList<>();

    public void addSlogHistory(String string) {
        synchronized (slogHistory) {
            slogHistory.addLast(string);
            // Keeps at most 10 entries: the 11th addLast pushes the size to 11, and removeFirst
            // drops the oldest, so 10 remain.
            if (slogHistory.size() > 10) {
                slogHistory.removeFirst();
            }
        }
    }

    /**
     * This prints a list of the most recent messages recorded by someone on the slog.
     *
     * @param cs the recipient of the list
     */
    public void printSlogHistory(CommandSender cs) {
        synchronized (slogHistory) {
            for (String s : slogHistory) {
                // Entries go out oldest first, and the header line is sent after the list.
                cs.sendMessage("§d" + s);
            }
        }
        cs.sendMessage("§d[Slog]List of most recent messages by players.");
    }
}
