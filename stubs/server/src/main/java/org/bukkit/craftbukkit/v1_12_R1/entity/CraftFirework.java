package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Stand-in for the host: a firework rocket and the effects it will explode with.
 */
public class CraftFirework extends CraftEntity implements Firework {

    private Meta meta = new Meta();

    public CraftFirework(CraftWorld world, Location location) {
        super(world, EntityType.FIREWORK, location);
    }

    @Override
    public FireworkMeta getFireworkMeta() {
        Meta copy = new Meta();
        copy.effects.addAll(meta.effects);
        copy.power = meta.power;
        return copy;
    }

    @Override
    public void setFireworkMeta(FireworkMeta meta) {
        // Accepts only this stub's own Meta; any other FireworkMeta throws ClassCastException
        // here.
        this.meta = (Meta) meta;
    }

    public List<FireworkEffect> getEffects() {
        return meta.effects;
    }

    public int getPower() {
        return meta.power;
    }

    private static final class Meta implements FireworkMeta {

        private final List<FireworkEffect> effects = new ArrayList<>();
        private int power;

        @Override
        public void addEffects(FireworkEffect... added) {
            effects.addAll(Arrays.asList(added));
        }

        @Override
        public void setPower(int power) {
            // No range check here, unlike Bukkit, which rejects power below 0 or above 127.
            this.power = power;
        }
    }
}
