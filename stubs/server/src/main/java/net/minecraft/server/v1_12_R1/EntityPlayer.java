package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

/**
 * Stand-in for the v1_12_R1 server internals: the server's side of a player. ping is the last
 * measured round trip in milliseconds; a player made from saved data has no connection.
 */
public class EntityPlayer extends EntityHuman {

    public final MinecraftServer server;
    public final GameProfile profile;
    public final PlayerInteractManager playerInteractManager;
    public PlayerConnection playerConnection;
    public int ping;
    private final CraftPlayer bukkitEntity;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
        super(world);
        this.server = server;
        this.profile = profile;
        this.playerInteractManager = manager;
        this.bukkitEntity = new CraftPlayer(server.server, this);
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }
}
