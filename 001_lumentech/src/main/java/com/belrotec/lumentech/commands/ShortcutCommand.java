/*
 * Turns configured shortcut formats into commands. init takes Bukkit's CommandMap from
 * SimplePluginManager by reflection and registers one command, shortcutcommand, whose aliases are
 * the format keys. Each run of an alias goes through onCommand. It looks up the lower-cased alias,
 * fills in %argN% and %args% from the arguments, and makes the player chat the result, which
 * Bukkit runs as a command when it starts with a slash. init must run after plugin.getFm() has its
 * formats loaded, and aliases are fixed at that moment.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.SimplePluginManager;

/**
 * Registers a command whose aliases are the configured shortcuts.
 * Each alias is expanded from its format and sent as chat by the player.
 */
public class ShortcutCommand implements CommandExecutor {

    private final LumenTech plugin;

    public ShortcutCommand(LumenTech lumenTech) {
        plugin = lumenTech;
    }

    /**
     * Builds and registers this command
     * After calling this function you should have a
     * /shortcutcommand
     * <p>
     * And then also a command for each shortcut.
     */
    public void init() {
        CommandMap commandMap = null;

        try {
            // commandMap is a private field of SimplePluginManager, so setAccessible is needed
            // before reading it. If either lookup fails, the trace is printed and commandMap stays
            // null for the register call.
            Field f = SimplePluginManager.class.getDeclaredField("commandMap");
            f.setAccessible(true);

            commandMap = (CommandMap) f.get(plugin.getServer().getPluginManager());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The alias list copies the keys as they stand now, so shortcuts added to the map later
        // get no alias until init runs again.
        Set<String> keySet = plugin.getFm().getCommandShortcutFormats().keySet();
        ArrayList<String> aliases = new ArrayList<String>(keySet);
        Command command = new Command("shortcutcommand",
                "a collection of shortcuts to other commands.",
                "",
                aliases) {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return ShortcutCommand.this.onCommand(sender, this, commandLabel, args);
            }
        };

        // Registering with the prefix "shortcutcommand" also makes each alias reachable as
        // /shortcutcommand:<alias>.
        commandMap.register("shortcutcommand", command);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cYou must be a player to use this command.");
            return true;
        }
        // Only keys stored in lower case can match, because the label is lowered before the
        // lookup.
        String key = alias.toLowerCase();
        HashMap<String, String> map = plugin.getFm().getCommandShortcutFormats();
        if (map.containsKey(key)) {
            String format = map.get(key);
            // Placeholders are filled by index. For example, format "/tp %arg0% %arg1%" with args
            // ["a", "b"] becomes "/tp a b", and placeholders past the supplied args stay literal.
            for (int i = 0; i < args.length; i++) {
                format = format.replace("%arg" + i + "%", args[i]);
            }
            String arguments = String.join(" ", args);
            format = format.replace("%args%", arguments);
            Player player = (Player) sender;
            player.chat(format);
        } else {
            // This is reached when the label is not a key, such as /shortcutcommand itself or a
            // key removed from the map after init.
            sender.sendMessage("§cSomehow you managed to use an alias not anticipated by the plugin's shortcut command. What a weird error indeed.");
        }
        return true;
    }
}
