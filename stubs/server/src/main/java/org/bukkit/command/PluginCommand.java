package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: a command from a plug-in's plugin.yml, run by its executor. When the
 * executor returns false, the usage text is sent with &lt;command&gt; replaced by the label.
 */
public final class PluginCommand extends Command {

    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, String description, String usage, List<String> aliases, Plugin owner) {
        super(name, description, usage, aliases);
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled() || executor == null) {
            return false;
        }
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && getUsage().length() > 0) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }
}
