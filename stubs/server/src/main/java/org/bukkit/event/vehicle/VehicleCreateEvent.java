package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API: a vehicle such as a minecart is placed in a world.
 */
public class VehicleCreateEvent extends Event {

    private final Entity vehicle;

    public VehicleCreateEvent(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public Entity getVehicle() {
        return vehicle;
    }
}
