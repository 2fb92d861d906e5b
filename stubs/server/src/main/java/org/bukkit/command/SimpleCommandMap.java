package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Bukkit API: commands by lowercased label. A label already taken keeps its first
 * owner; every command is also reachable as fallbackPrefix:label.
 */
public class SimpleCommandMap implements CommandMap {

    protected final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public synchronized boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        boolean registered = registerLabel(command.getName(), prefix, command);
        for (String alias : command.getAliases()) {
            registerLabel(alias, prefix, command);
        }
        command.register(this);
        return registered;
    }

    private boolean registerLabel(String label, String prefix, Command command) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        knownCommands.put(prefix + ":" + label, command);
        return knownCommands.putIfAbsent(label, command) == null;
    }

    public synchronized Command getCommand(String label) {
        return knownCommands.get(label.toLowerCase(Locale.ENGLISH));
    }

    /** Runs the line (without its leading slash); false when no command has that label. */
    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) {
            return false;
        }
        Command target = getCommand(parts[0]);
        if (target == null) {
            return false;
        }
        target.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
