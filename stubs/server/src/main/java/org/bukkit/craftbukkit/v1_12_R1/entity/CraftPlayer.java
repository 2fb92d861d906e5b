package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.map.CraftMapView;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;

/**
 * Stand-in for the host: a player. Online, they get messages (written to the console as
 * "[name] message"), chat, run commands, move, hold items and act on the world; what only their
 * game client would show (sounds, effects, blocks sent to them, their own time of day) is kept
 * here. Made from saved data while offline, they have a position and nothing else.
 */
public class CraftPlayer extends CraftLivingEntity implements Player {

    private final CraftServer server;
    private final EntityPlayer handle;
    private final CraftInventory inventory = new CraftInventory("Player", 36);
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final Map<String, Material> clientBlocks = new ConcurrentHashMap<>();
    private final AtomicInteger soundsHeard = new AtomicInteger();
    private final AtomicInteger effectsSeen = new AtomicInteger();
    private volatile boolean online;
    private long firstPlayed;
    private long playerTime;
    private boolean playerTimeRelative = true;
    private GameMode gameMode = GameMode.SURVIVAL;

    public CraftPlayer(CraftServer server, EntityPlayer handle) {
        super(handle.world.getWorld(), EntityType.PLAYER, handle.world.getWorld().getSpawnLocation());
        this.server = server;
        this.handle = handle;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    // ------------------------------------------------------------------ who they are

    @Override
    public String getName() {
        return handle.profile.getName();
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public UUID getUniqueId() {
        return handle.profile.getId();
    }

    @Override
    public InetSocketAddress getAddress() {
        return handle.playerConnection == null ? null : (InetSocketAddress) handle.playerConnection.networkManager.socketAddress;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isValid() {
        return online && super.isValid();
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.getPlayerData(getUniqueId()) != null;
    }

    @Override
    public long getFirstPlayed() {
        return firstPlayed;
    }

    public void setFirstPlayed(long firstPlayed) {
        this.firstPlayed = firstPlayed;
    }

    @Override
    public boolean isOp() {
        return server.isOp(getName());
    }

    /** A node set for this player decides; any other node is granted to ops only. */
    @Override
    public boolean hasPermission(String name) {
        Boolean set = permissions.get(name.toLowerCase());
        return set != null ? set : isOp();
    }

    /** What a permissions plug-in would do: grant or deny one node. */
    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }

    /** Reads the saved position and first-played time, as a server does when a player is loaded. */
    @Override
    public void loadData() {
        Properties data = server.getPlayerData(getUniqueId());
        if (data == null) {
            return;
        }
        World w = server.getWorld(data.getProperty("world", "world"));
        location = new Location(w != null ? w : world, Double.parseDouble(data.getProperty("x")),
                Double.parseDouble(data.getProperty("y")), Double.parseDouble(data.getProperty("z")),
                Float.parseFloat(data.getProperty("yaw")), Float.parseFloat(data.getProperty("pitch")));
        world = (CraftWorld) location.getWorld();
        firstPlayed = Long.parseLong(data.getProperty("firstPlayed", "0"));
    }

    // ------------------------------------------------------------------ talking

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.getLogger().info("[" + getName() + "] " + message);
        }
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                CraftPlayer.this.sendMessage(component.toLegacyText());
            }
        };
    }

    /**
     * A line starting with / runs as this player's command (on the main thread) after
     * PlayerCommandPreprocessEvent; other text is chat, announced with AsyncPlayerChatEvent and
     * then shown to everyone as "&lt;name&gt; text".
     */
    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            if (!server.isPrimaryThread()) {
                server.sync(() -> {
                    chat(message);
                    return null;
                });
                return;
            }
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                server.getLogger().info(getName() + " issued server command: " + event.getMessage());
                server.dispatchCommand(this, event.getMessage().substring(1));
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(!server.isPrimaryThread(), this, message);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            String line = "<" + getDisplayName() + "> " + event.getMessage();
            server.getLogger().info(line);
            for (Player p : server.getOnlinePlayers()) {
                p.sendMessage(line);
            }
        }
    }

    /** Kicks on the main thread, unless a PlayerKickEvent handler cancels it. */
    @Override
    public void kickPlayer(String message) {
        server.sync(() -> {
            if (online) {
                PlayerKickEvent event = new PlayerKickEvent(this, message);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    server.disconnect(this, message);
                }
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ moving and the world

    @Override
    public boolean teleport(Location location) {
        return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @Override
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (online) {
            PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
        }
        location = to.clone();
        world = (CraftWorld) to.getWorld();
        return true;
    }

    /** The player dies where they stand (EntityDeathEvent) and respawns at the world spawn. */
    public void setHealth(double health) {
        if (health <= 0) {
            server.getPluginManager().callEvent(new EntityDeathEvent(this));
            location = world.getSpawnLocation();
        }
    }

    /** The player breaks the block, unless a BlockBreakEvent handler cancels it. */
    public boolean breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR);
        }
        return !event.isCancelled();
    }

    /** The player places a block of that type; a cancelled BlockPlaceEvent puts the old one back. */
    public boolean placeBlock(Block block, Material type) {
        Material before = block.getType();
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
        }
        return !event.isCancelled();
    }

    /** The player throws the item out; it lands in the world unless an event handler stops it. */
    public boolean dropItem(ItemStack stack) {
        CraftItem item = new CraftItem(world, getLocation(), stack);
        PlayerDropItemEvent event = new PlayerDropItemEvent(this, item);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        world.addItem(item);
        return true;
    }

    /**
     * The player clicks with the item in hand (PlayerInteractEvent). A right click that is not
     * cancelled uses the item: a minecart goes onto a clicked rail, a spawn egg hatches a pig, a
     * bottle o' enchanting breaks (ExpBottleEvent) and leaves an experience orb.
     */
    public boolean interact(Action action, Block clicked) {
        ItemStack item = getItemInHand();
        PlayerInteractEvent event = new PlayerInteractEvent(this, action,
                item.getType() == Material.AIR ? null : item, clicked);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getItem() == null
                || (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK)) {
            return !event.isCancelled();
        }
        Location at = clicked == null ? getLocation() : clicked.getLocation().add(0.5, 1, 0.5);
        switch (item.getType()) {
            case MONSTER_EGG:
                world.spawnCreature(at, EntityType.PIG, CreatureSpawnEvent.SpawnReason.SPAWNER_EGG);
                break;
            case EXP_BOTTLE:
                Random random = new Random();
                ExpBottleEvent bottle = new ExpBottleEvent(new CraftEntity(world, EntityType.THROWN_EXP_BOTTLE, at),
                        3 + random.nextInt(5) + random.nextInt(5));
                server.getPluginManager().callEvent(bottle);
                if (bottle.getExperience() > 0) {
                    world.spawnEntity(at, EntityType.EXPERIENCE_ORB);
                }
                break;
            default:
                EntityType cart = cartOf(item.getType());
                if (cart != null && clicked != null && clicked.getType().name().contains("RAIL")) {
                    world.spawnEntity(clicked.getLocation().add(0.5, 0, 0.5), cart);
                }
        }
        return true;
    }

    private static EntityType cartOf(Material item) {
        switch (item) {
            case MINECART:
                return EntityType.MINECART;
            case STORAGE_MINECART:
                return EntityType.MINECART_CHEST;
            case POWERED_MINECART:
                return EntityType.MINECART_FURNACE;
            case EXPLOSIVE_MINECART:
                return EntityType.MINECART_TNT;
            case HOPPER_MINECART:
                return EntityType.MINECART_HOPPER;
            case COMMAND_MINECART:
                return EntityType.MINECART_COMMAND;
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ items

    @Override
    public CraftInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItem(0, item);
    }

    // ------------------------------------------------------------------ what the client shows

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        soundsHeard.incrementAndGet();
    }

    public int getSoundsHeard() {
        return soundsHeard.get();
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        effectsSeen.incrementAndGet();
    }

    public int getEffectsSeen() {
        return effectsSeen.get();
    }

    @Override
    public void sendBlockChange(Location loc, Material material, byte data) {
        clientBlocks.put(loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ(), material);
    }

    /** The block this player's client shows at that position. */
    public Material getClientBlock(int x, int y, int z) {
        Material shown = clientBlocks.get(x + "," + y + "," + z);
        return shown != null ? shown : world.getType(x, y, z);
    }

    @Override
    public void setPlayerTime(long time, boolean relative) {
        playerTime = time;
        playerTimeRelative = relative;
    }

    @Override
    public long getPlayerTime() {
        return playerTimeRelative ? world.getTime() + playerTime : playerTime;
    }

    @Override
    public void resetPlayerTime() {
        setPlayerTime(0, true);
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void sendMap(MapView map) {
        ((CraftMapView) map).render(this);
    }
}
