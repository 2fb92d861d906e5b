package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bukkit API: the block and item types the plug-in and its worlds use, with their
 * 1.12 numeric ids. Ids below 256 are blocks.
 */
public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), WATER(8), LAVA(10),
    SAND(12), SPONGE(19), GLASS(20), DISPENSER(23), POWERED_RAIL(27), DETECTOR_RAIL(28),
    LONG_GRASS(31), TNT(46), MOB_SPAWNER(52), CHEST(54), FURNACE(61), RAILS(66), NETHER_PORTAL(90),
    TRAP_DOOR(96), MONSTER_EGGS(97), COMMAND(137), BEACON(138), TRAPPED_CHEST(146), HOPPER(154),
    ACTIVATOR_RAIL(157), DROPPER(158), IRON_TRAPDOOR(167), DIAMOND(264), MINECART(328),
    STORAGE_MINECART(342), POWERED_MINECART(343), MAP(358), MONSTER_EGG(383), EXP_BOTTLE(384),
    EMPTY_MAP(395), EXPLOSIVE_MINECART(407), HOPPER_MINECART(408), COMMAND_MINECART(422);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();

    static {
        for (Material m : values()) {
            BY_ID.put(m.id, m);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isBlock() {
        return id < 256;
    }

    /**
     * Only the constants listed above exist, so an id or name that Bukkit 1.12 knows but this enum
     * lacks, such as 265 or "IRON_INGOT", gives null here where Bukkit returns its material.
     */
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException ex) {
            return null;
        }
    }
}
