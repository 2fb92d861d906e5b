package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bukkit API: a named command with aliases and a usage text.
 */
public abstract class Command {

    private final String name;
    private final String description;
    private final String usageMessage;
    private final List<String> aliases;
    private CommandMap commandMap;

    protected Command(String name) {
        this(name, "", "/" + name, new ArrayList<String>());
    }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.description = description;
        this.usageMessage = usageMessage;
        this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usageMessage;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public boolean register(CommandMap map) {
        if (commandMap != null && commandMap != map) {
            return false;
        }
        commandMap = map;
        return true;
    }

    public boolean unregister(CommandMap map) {
        // Here a command that is not registered gives false, whereas Bukkit's unregister also
        // accepts that case and returns true.
        if (commandMap != map) {
            return false;
        }
        commandMap = null;
        return true;
    }
}
