package net.minecraft.server.v1_12_R1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the v1_12_R1 server internals: a world's saved data by id, and the next free map id.
 */
public class PersistentCollection {

    private final Map<String, PersistentBase> data = new ConcurrentHashMap<>();

    public PersistentBase get(Class<? extends PersistentBase> clazz, String id) {
        PersistentBase base = data.get(id);
        return clazz.isInstance(base) ? base : null;
    }

    public void a(String id, PersistentBase base) {
        data.put(id, base);
    }

    /** The lowest number n for which prefix_n is free. */
    public synchronized int a(String prefix) {
        int n = 0;
        while (data.containsKey(prefix + "_" + n)) {
            n++;
        }
        return n;
    }
}
