package org.bukkit.command;

/**
 * Stand-in for the Bukkit API.
 */
public interface CommandMap {

    boolean register(String fallbackPrefix, Command command);

    boolean dispatch(CommandSender sender, String commandLine);
}
