/*
 * Changed blocks, containers and loaded chunks share one long key that packs x, z and y. The time
 * moves only through setTime, while a real world's clock advances every tick.
 */
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftFirework;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftOcelot;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the host: a flat world (bedrock at y 0, dirt, grass at y 3, air above) that keeps
 * the blocks changed in it, the contents of its containers, its entities and its time.
 */
public class CraftWorld implements World {

    private static final Set<Material> CONTAINERS = EnumSet.of(Material.CHEST, Material.TRAPPED_CHEST,
            Material.HOPPER, Material.DISPENSER, Material.DROPPER, Material.FURNACE);
    private static final AtomicInteger ENTITY_IDS = new AtomicInteger();

    private final CraftServer server;
    private final String name;
    private final File folder;
    private final WorldServer handle = new WorldServer(this);
    private final Map<Long, Material> changed = new ConcurrentHashMap<>();
    private final Map<Long, CraftInventory> containers = new ConcurrentHashMap<>();
    private final Set<Long> loadedChunks = ConcurrentHashMap.newKeySet();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private volatile long time;

    CraftWorld(CraftServer server, String name, File folder) {
        this.server = server;
        this.name = name;
        this.folder = folder;
        new File(folder, "playerdata").mkdirs();
        new File(folder, "region").mkdirs();
    }

    public WorldServer getHandle() {
        return handle;
    }

    public CraftServer getServer() {
        return server;
    }

    public Location getSpawnLocation() {
        // The spawn is fixed at the centre of block (0, 4, 0), while a real world returns the
        // spawn point stored in its level data.
        return new Location(this, 0.5, 4, 0.5);
    }

    public static int nextEntityId() {
        return ENTITY_IDS.incrementAndGet();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }

    // ------------------------------------------------------------------ blocks and chunks

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static int keyX(long key) {
        return (int) (key >> 38);
    }

    private static int keyZ(long key) {
        return (int) (key >> 12 & 0x3FFFFFF) << 6 >> 6;
    }

    private static boolean inChunk(long key, int cx, int cz) {
        return keyX(key) >> 4 == cx && keyZ(key) >> 4 == cz;
    }

    private static Material generated(int y) {
        if (y < 0 || y > 255) {
            return Material.AIR;
        }
        return y == 0 ? Material.BEDROCK : y < 3 ? Material.DIRT : y == 3 ? Material.GRASS : Material.AIR;
    }

    public Material getType(int x, int y, int z) {
        Material m = changed.get(key(x, y, z));
        return m != null ? m : generated(y);
    }

    public void setType(int x, int y, int z, Material type) {
        long k = key(x, y, z);
        if (type == generated(y)) {
            changed.remove(k);
        } else {
            changed.put(k, type);
        }
        if (!CONTAINERS.contains(type)) {
            containers.remove(k);
        }
    }

    /** The inventory of the container at that block, or null when it holds none. */
    public CraftInventory getContainer(int x, int y, int z) {
        Material type = getType(x, y, z);
        return CONTAINERS.contains(type)
                ? containers.computeIfAbsent(key(x, y, z), k -> new CraftInventory(type.name(), 27)) : null;
    }

    BlockState[] getTileEntities(int cx, int cz) {
        List<BlockState> states = new ArrayList<>();
        for (Long k : changed.keySet()) {
            if (inChunk(k, cx, cz) && CONTAINERS.contains(changed.get(k))) {
                states.add(getBlockAt(keyX(k), (int) (k & 0xFFF), keyZ(k)).getState());
            }
        }
        return states.toArray(new BlockState[0]);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return new CraftChunk(this, x, z);
    }

    boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(key(x, 0, z));
    }

    void loadChunk(int x, int z) {
        loadedChunks.add(key(x, 0, z));
    }

    /** Puts the chunk back as the generator made it, dropping every change and container in it. */
    @Override
    public boolean regenerateChunk(int cx, int cz) {
        for (Long k : changed.keySet()) {
            if (inChunk(k, cx, cz)) {
                changed.remove(k);
                containers.remove(k);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ entities

    @Override
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(getPlayers());
        return all;
    }

    @Override
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (e instanceof LivingEntity) {
                living.add((LivingEntity) e);
            }
        }
        return living;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> here = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                here.add(p);
            }
        }
        return here;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Adds the entity unless the spawn event for it is cancelled. */
    private <T extends Entity> T add(T entity, EntitySpawnEvent event) {
        if (event != null) {
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                ((CraftEntity) entity).invalidate();
                return entity;
            }
        }
        entities.add(entity);
        if (entity.getType().name().startsWith("MINECART")) {
            server.getPluginManager().callEvent(new VehicleCreateEvent(entity));
        }
        return entity;
    }

    /** A creature appears for the given reason, as a spawn egg or a plug-in makes it. */
    public LivingEntity spawnCreature(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        CraftLivingEntity creature = type == EntityType.OCELOT ? new CraftOcelot(this, location)
                : new CraftLivingEntity(this, type, location);
        return add(creature, new CreatureSpawnEvent(creature, reason));
    }

    /** A mob spawner at the location makes an entity of that type. */
    public Entity spawnFromSpawner(Location location, EntityType type) {
        CraftEntity entity = type.isAlive() ? new CraftLivingEntity(this, type, location) : new CraftEntity(this, type, location);
        return add(entity, new SpawnerSpawnEvent(entity));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        if (type.isAlive()) {
            return spawnCreature(location, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
        }
        if (!type.isSpawnable()) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + type);
        }
        return add(type == EntityType.FIREWORK ? new CraftFirework(this, location) : new CraftEntity(this, type, location), null);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        if (clazz == Ocelot.class) {
            return clazz.cast(spawnEntity(location, EntityType.OCELOT));
        }
        if (clazz == Firework.class) {
            return clazz.cast(spawnEntity(location, EntityType.FIREWORK));
        }
        // Only Ocelot and Firework can be spawned by class here, while a real world accepts most
        // entity classes.
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        return addItem(new CraftItem(this, location, item));
    }

    /** An item entity made elsewhere, such as a player's drop, enters the world. */
    public Item addItem(CraftItem item) {
        return add(item, new ItemSpawnEvent(item));
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = ((time % 24000) + 24000) % 24000;
    }
}
