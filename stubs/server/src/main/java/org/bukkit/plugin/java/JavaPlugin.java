package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the Bukkit API: the base class of a plug-in's main class. Its data folder is
 * plugins/&lt;name&gt;.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private SimpleCommandMap commandMap;
    private boolean enabled;

    final void init(Server server, PluginDescriptionFile description, File dataFolder, SimpleCommandMap commandMap) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.commandMap = commandMap;
    }

    final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return server.getLogger();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** The command of this plug-in's plugin.yml with that name or alias, or null. */
    public PluginCommand getCommand(String name) {
        Command command = commandMap.getCommand(name);
        if (command instanceof PluginCommand && ((PluginCommand) command).getPlugin() == this) {
            return (PluginCommand) command;
        }
        command = commandMap.getCommand(getName() + ":" + name);
        return command instanceof PluginCommand && ((PluginCommand) command).getPlugin() == this
                ? (PluginCommand) command : null;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
