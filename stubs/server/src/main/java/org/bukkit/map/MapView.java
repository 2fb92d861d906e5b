package org.bukkit.map;

import java.util.List;

/**
 * Stand-in for the Bukkit API: a map item's id and the renderers that draw it.
 */
public interface MapView {

    short getId();

    List<MapRenderer> getRenderers();

    void addRenderer(MapRenderer renderer);

    boolean removeRenderer(MapRenderer renderer);
}
