package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

/**
 * Stand-in for the Bukkit API.
 */
public interface FireworkMeta {

    void addEffects(FireworkEffect... effects);

    void setPower(int power);
}
