package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.map.CraftMapView;

/**
 * Stand-in for the v1_12_R1 server internals: the saved data of a map, id "map_&lt;number&gt;".
 */
public class WorldMap extends PersistentBase {

    public final CraftMapView mapView;

    public WorldMap(String id) {
        super(id);
        mapView = new CraftMapView(this);
    }
}
