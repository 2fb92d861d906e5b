package org.bukkit.event.server;

import org.bukkit.event.Event;
import org.bukkit.map.MapView;

/**
 * Stand-in for the Bukkit API: a new map has been made.
 */
public class MapInitializeEvent extends Event {

    private final MapView mapView;

    public MapInitializeEvent(MapView mapView) {
        this.mapView = mapView;
    }

    public MapView getMap() {
        return mapView;
    }
}
