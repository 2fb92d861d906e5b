package org.bukkit.configuration;

import java.util.Set;

/**
 * Stand-in for the Bukkit API: a node of a configuration with named children.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);
}
