package org.bukkit.map;

import java.awt.Image;

/**
 * Stand-in for the Bukkit API: the 128 x 128 pixels a renderer draws on.
 */
public interface MapCanvas {

    MapView getMapView();

    void drawImage(int x, int y, Image image);
}
