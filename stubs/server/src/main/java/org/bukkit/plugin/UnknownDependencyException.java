package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API.
 */
public class UnknownDependencyException extends RuntimeException {

    public UnknownDependencyException(String message) {
        super(message);
    }
}
