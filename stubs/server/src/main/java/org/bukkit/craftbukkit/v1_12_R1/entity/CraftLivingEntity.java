package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the host: a creature or player, with the potion effects on it.
 */
public class CraftLivingEntity extends CraftEntity implements LivingEntity {

    private final Map<String, PotionEffect> effects = new ConcurrentHashMap<>();

    public CraftLivingEntity(CraftWorld world, EntityType type, Location location) {
        super(world, type, location);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Always replaces an existing effect of that type and returns true; CraftBukkit, unless
        // forced, keeps the old effect and returns false.
        effects.put(effect.getType().getName(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type.getName());
    }
}
