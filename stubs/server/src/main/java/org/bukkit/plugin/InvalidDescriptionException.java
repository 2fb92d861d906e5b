package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API.
 */
public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
