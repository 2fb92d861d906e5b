package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

/**
 * Stand-in for the host: an entity of a world, with its position and movement.
 */
public class CraftEntity implements Entity {

    private final int id = CraftWorld.nextEntityId();
    private final EntityType type;
    protected CraftWorld world;
    protected Location location;
    private volatile boolean valid = true;
    private Vector velocity = new Vector(0, 0, 0);
    private EntityEffect lastEffect;

    public CraftEntity(CraftWorld world, EntityType type, Location location) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        valid = false;
    }

    @Override
    public void remove() {
        valid = false;
        world.removeEntity(this);
    }

    /** The other entities and players within x, y and z blocks of this one. */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        Location here = getLocation();
        for (Entity e : world.getEntities()) {
            Location at = e.getLocation();
            // Compares entity positions only, where CraftBukkit tests other entities against this
            // entity's bounding box grown by x, y and z.
            if (e != this && Math.abs(at.getX() - here.getX()) <= x && Math.abs(at.getY() - here.getY()) <= y
                    && Math.abs(at.getZ() - here.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    @Override
    public void playEffect(EntityEffect type) {
        // Only records the effect, where CraftBukkit sends the animation to the players who can
        // see the entity.
        lastEffect = type;
    }

    /** The last animation this entity played, as onlookers saw it. */
    public EntityEffect getLastEffect() {
        return lastEffect;
    }

    @Override
    public void setVelocity(Vector velocity) {
        // Only stores the vector: nothing applies it, so the entity never moves.
        this.velocity = velocity;
    }

    public Vector getVelocity() {
        return velocity;
    }
}
