package org.bukkit.craftbukkit.v1_12_R1.map;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/**
 * Stand-in for the host: the renderer a new map starts with, which shows the terrain around it.
 * The stand-in renders no terrain, so it leaves the canvas untouched.
 */
public class CraftMapRenderer extends MapRenderer {

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
    }
}
