package org.bukkit.entity;

import java.util.List;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Stand-in for the Bukkit API: something that exists in a world.
 */
public interface Entity {

    int getEntityId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean isValid();

    void remove();

    List<Entity> getNearbyEntities(double x, double y, double z);

    void playEffect(EntityEffect type);

    void setVelocity(Vector velocity);
}
