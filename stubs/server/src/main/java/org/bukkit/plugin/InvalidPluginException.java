package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API.
 */
public class InvalidPluginException extends Exception {

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
