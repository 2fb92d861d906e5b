package com.belrotec.lumentech;

import java.text.DecimalFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shared constants and helpers. plugin must be assigned before USER_HAS_PERMISSION is called,
 * because those checks read the plugin config through it.
 */
public class STATIC {

    public static LumenTech plugin = null;
    public static boolean isCraftbukkitWorking = true;
    public static boolean isVerified = true;

    public static final String C_ERROR = "§c";
    public static final String C_SERVERLOG = "§6§o";
    public static final String C_DEBUG = "§c";
    public static final String C_INTERNAL = "§d";
    public static final String C_ADMINCHAT = "§a";
    public static final String C_LUMENCHAT = "§9";
    public static final String C_SUCCESS = "§a";
    public static final String C_STALKER = "§a";
    public static final String C_INFO = "§d";
    public static final String C_MENU_CONTENT = "§6=§7 ";
    public static final String C_WARN_STAFF = "§c";
    public static final String C_WARN_STAFF_URGENT = "§4";
    public static final String LUMEN_PREFIX = "[LumenTech]";
    public static final String DIVIDER_BAR_TITLE_PREFIX = "§6=§e§l LumenTech - ";
    public static final String DIVIDER_BAR_THIN = "+------------------------------------------------+";
    public static final String DIVIDER_BAR_NC = "=====================================================";
    public static final String DIVIDER_BAR = "\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=\u00a7e=\u00a76=";
    public static final String PLUGIN_NAME = "LumenTech";
    public static final String SUCCESS = ChatColor.GREEN + "SUCCESS!";
    public static final String FAILURE = ChatColor.RED + "FAILURE.";

    public static int getPing(Player p) {
        if (p == null) {
            return -1;
        }
        return -1;
    }

    public static int getPing(String ip) {
        return -1;
    }

    public static final String ERROR_NOT_YET_IMPLEMENTED = "§cThis feature "
            + "isn't ready yet.";
    public static final String ERROR_P_NOT_FOUND = "§c"
            + "That player is not available.";
    public static final String ERROR_BUKKITRAGE = "§cThis might work normally, "
            + "but because of an update to craftbukkit it is currently broken. "
            + "You'll have to hunt down a new version of this plugin if you "
            + "want to use this feature again. Sorry. :(";

    public static final String ERROR_DIRECTORY_NOT_FOUND = "Directory not found.";

    public static final String WARN_WOULD_BE_BANNED = "§cNormally you would be"
            + " autobanned for what you are doing. Luckily, you have the '"
            + STATIC.PERMISSION.NEVER_AUTOBAN + "' permission node.";

    public static final String ERROR_NON_PUBLIC_FEATURE = "§cThis feature "
            + "isn't available on the public release build of LumenTech. "
            + "Sorry. :(";

    public static final String ERROR_NEED_TO_BE_PLAYER_INSTANCE = "§cYou "
            + "must be a player to use this feature.";

    /**
     * Permission node names. toString returns the node, so a constant can be concatenated straight
     * into a message, as WARN_WOULD_BE_BANNED does.
     */
    public static enum PERMISSION {

        ACSP_ALL("LumenTech.roomba.*"),
        ACSP_CLEAR("LumenTech.roomba.clear"),
        ACSP_RESET("LumenTech.roomba.reset"),
        ACSP_AUTO("LumenTech.roomba.auto"),
        ALL("LumenTech.*"),
        BACKUP("LumenTech.backup"),
        BACK_TELEPORT("LumenTech.back"),
        BLOCK_COMMANDS("LumenTech.block.commands"),
        CAN_POST_LINKS("LumenTech.canpostlinks"),
        CAPS_TOGGLE("Lumentech.caps.toggle"),
        CHAT_AS("Lumentech.chatas"),
        COMMAND_SHORTCUTS("LumenTech.cmd.shortcuts"),
        DEBUG("LumenTech.debug"),
        LOCKDOWN("LumenTech.lockdown"),
        LOCKDOWN_BYPASS("LumenTech.lockdown.bypass"),
        MOTD("LumenTech.motd"),
        NEVER_AUTOBAN("LumenTech.never.autoban"),
        OFFLINE_LOCATION("LumenTech.oloc"),
        PLAYERINFO("LumenTech.pix"),
        POLYSEND("LumenTech.polysend"),
        SLOG("LumenTech.slog"),
        SOS("Lumentech.sos"),
        SSH("Lumentech.ssh"),
        STALKER("LumenTech.stalker"),
        STAFF("LumenTech.staff"),
        TELEPORT_OFFLINE("LumenTech.tp.offline"),
        TOGGLE_ONLINE_MODE("LumenTech.toggleonlinemode"),
        TROLL("LumenTech.troll");
        /**
         * The constructor always overwrites this initial value, so every constant carries its own
         * node.
         */
        public String node = "LumenTech.*";

        @Override
        public String toString() {
            return this.node;
        }

        PERMISSION(String node) {
            this.node = node;
        }

    }

    public static String TELL_USER_PERMISSION_THEY_LACK(String node) {
        return ChatColor.RED + "Oh teh noes! D: It appears you lack the '"
                + node + "' permission node that is required to perform this "
                + "operation.";
    }

    /**
     * Passes for ops only when the config allows op override. Otherwise it needs the given node or
     * the ALL wildcard. cs must be non-null.
     */
    public static boolean USER_HAS_PERMISSION(CommandSender cs, String node) {
        return ((cs.isOp() && STATIC.plugin.getFm().isAllowOpOverride()) || cs.hasPermission(node) || cs.hasPermission(STATIC.PERMISSION.ALL.toString()));
    }

    /**
     * Returns true as soon as any listed node matches, without touching plugin. It reads the
     * op-override config only after no node matched. An empty array falls straight through to the
     * op and wildcard check.
     */
    public static boolean USER_HAS_PERMISSION(CommandSender cs, String[] nodes) {
        for (String n : nodes) {
            if (cs.hasPermission(n)) {
                return true;
            }
        }
        return ((cs.isOp() && STATIC.plugin.getFm().isAllowOpOverride()) || cs.hasPermission(STATIC.PERMISSION.ALL.toString()));
    }

    public static enum SLOG_STATE {

        OFF, COMMANDS_ONLY, ALL
    }

    /**
     * The exact-name lookup runs first. If it misses, the first online player whose
     * colour-stripped display name contains the lowercased input wins, in server iteration order.
     * Returns null if nothing matches. name must be non-null.
     */
    public static Player getPlayer(String name) {
        name = name.toLowerCase();
        Player p = Bukkit.getPlayer(name); //quick essential test
        if (p != null && p.isOnline()) {
            return p;
        }

        for (Player n : Bukkit.getOnlinePlayers()) { //displayname test
            String nick = ChatColor.stripColor(n.getDisplayName()).toLowerCase();
            if (nick.contains(name)) {
                return n;
            }
        }

        return null;
    }

    /**
     * An exact match counts only if that player has played before. After that, the first name
     * starting with the input is returned immediately. Failing that, the last name containing the
     * input is returned, or null if none does.
     */
    public static OfflinePlayer getOfflinePlayer(String name) {
        name = name.toLowerCase();
        OfflinePlayer op = Bukkit.getOfflinePlayer(name); //quick essential test
        if (op != null && op.hasPlayedBefore()) {
            return op;
        }

        OfflinePlayer startsWith = null;
        OfflinePlayer contains = null;

        for (OfflinePlayer n : Bukkit.getOfflinePlayers()) {
            if (n.getName().toLowerCase().startsWith(name)) {
                startsWith = n;
                return n;
            } else if (n.getName().toLowerCase().contains(name)) {
                contains = n;
            }
        }

        return contains;
    }

    /**
     * An online match takes priority, so a partial name shared with an offline player resolves to
     * the online one.
     */
    public static String getFullNameOfPlayer(String partialName) {

        Player p = STATIC.getPlayer(partialName);

        if (p != null) {
            return p.getName();
        }

        OfflinePlayer op = STATIC.getOfflinePlayer(partialName);

        if (op != null) {
            return op.getName();
        }

        return null;

    }

    public static String[] CHANGELOG = new String[]{
        "- version 1.4.2: all other things updated to 1.7.2",
        "- version 1.4.2: new map troll is available.",
        "- version 1.4.3: improved command shortcuts and added filters for /checkall",
        "- version 1.4.5: made the plugin ready for a public release",
        "- version 1.4.5.4: fixed /otp"
    };

    /**
     * The pattern always gets NthPlace + 1 decimal digits. For example, round(3.14159, 2) uses
     * "0.000" and returns 3.142.
     */
    public static double round(double input, int NthPlace) {
        String format = "0.";
        for (int i = 0; i <= NthPlace; i++) {
            format += "0";
        }
        double output = 0;
        DecimalFormat decim = new DecimalFormat(format);
        output = Double.parseDouble(decim.format(input));
        return output;
    }
}
