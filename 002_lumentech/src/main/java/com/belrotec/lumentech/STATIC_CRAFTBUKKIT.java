package com.belrotec.lumentech;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.v1_12_R1.EntityEnderDragon;
import net.minecraft.server.v1_12_R1.EntityHuman;
import net.minecraft.server.v1_12_R1.EntityMagmaCube;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntitySlime;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.MobEffect;
import net.minecraft.server.v1_12_R1.NetworkManager;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityEffect;
import net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_12_R1.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftOcelot;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;

/**
 * Works only on the v1_12_R1 server internals. Every cast to a Craft* class fails on any other
 * server implementation.
 */
public class STATIC_CRAFTBUKKIT {

    public static void addMobEffect(Player p, int packetID) {
        addMobEffect(p, p.getEntityId(), new MobEffect(packetID, 1200, 25));
    }

    /**
     * The packet goes to this player's connection only, so no other client sees the effect.
     */
    private static void addMobEffect(Player player, int entityId, MobEffect effect) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityEffect(entityId, effect));
    }

    public static void playCredits(Player target) {
        EntityPlayer ep = ((CraftPlayer) target).getHandle();
        ep.playerConnection.sendPacket(new PacketPlayOutGameStateChange(4, 1F));
    }

    /**
     * The entities are built but never added to the world. Only the spawn packet reaches this
     * player, so the slimes exist only on that client. Each one is offset by 0 to 14 blocks on
     * every axis.
     */
    public static void slimes(Player p, int reps) {
        EntityPlayer ep = ((CraftPlayer) p).getHandle();
        Random rand = new Random();
        for (int i = 0; i < reps; i++) {
            EntitySlime ed = new EntitySlime(((CraftWorld) p.getWorld()).getHandle());
            ed.setPosition(p.getLocation().getX() + rand.nextInt(15),
                    p.getLocation().getY() + rand.nextInt(15),
                    p.getLocation().getZ() + rand.nextInt(15));
            ed.setSize(127, false);
            ed.setSize(127, true);
            ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
        }
    }

    /**
     * This is client-only, like slimes: nothing is added to the server world.
     */
    public static void magmaSlimes(Player p, int reps) {
        EntityPlayer ep = ((CraftPlayer) p).getHandle();
        Random rand = new Random();
        for (int i = 0; i < reps; i++) {
            EntityMagmaCube ed = new EntityMagmaCube(((CraftWorld) p.getWorld()).getHandle());
            ed.setPosition(p.getLocation().getX() + rand.nextInt(15),
                    p.getLocation().getY() + rand.nextInt(15),
                    p.getLocation().getZ() + rand.nextInt(15));
            ed.setSize(127F, 127F);
            ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
        }
    }

    public static void enderdragons(Player p, int reps) {
        EntityPlayer ep = ((CraftPlayer) p).getHandle();
        Random rand = new Random();
        for (int i = 0; i < reps; i++) {
            EntityEnderDragon ed = new EntityEnderDragon(((CraftWorld) p.getWorld()).getHandle());
            ed.setPosition(p.getLocation().getX() + rand.nextInt(15),
                    p.getLocation().getY() + rand.nextInt(15),
                    p.getLocation().getZ() + rand.nextInt(15));
            ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
        }
    }

    /**
     * The first spawn runs on the main thread. Each run queues the next one 10 ticks later, so the
     * chain stops by itself once p is no longer valid, for example after logging out.
     */
    public static void enderdragons2(Player p) {
        EntityPlayer ep = ((CraftPlayer) p).getHandle();
        Random rand = new Random();
        Bukkit.getScheduler().runTask(STATIC.plugin, new Runnable() {

            @Override
            public void run() {
                if (p.isValid()) {
                    EntityEnderDragon ed = new EntityEnderDragon(((CraftWorld) p.getWorld()).getHandle());
                    ed.setPosition(p.getLocation().getX() + rand.nextInt(15),
                            p.getLocation().getY() + rand.nextInt(15),
                            p.getLocation().getZ() + rand.nextInt(15));
                    ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
                    // reschedules itself for as long as the player stays valid
                    Bukkit.getScheduler().runTaskLater(STATIC.plugin, this, 10L);
                }
            }
        });

    }

    public static void people(Player p, int reps) {
        EntityPlayer ep = ((CraftPlayer) p).getHandle();
        Random rand = new Random();
        NetworkManager nm = ep.playerConnection.networkManager;
        for (int i = 0; i < reps; i++) {
            EntityHuman eh = ep;
            eh.setPosition(p.getLocation().getBlockX(),
                    p.getLocation().getBlockY(),
                    p.getLocation().getBlockZ());
            ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(eh));
        }

    }

    /**
     * The loop runs on an async thread so its 2 ms sleep never blocks the server tick. The
     * playSound calls themselves are handed back to the main thread through
     * scheduleSyncDelayedTask. The loop ends only when p stops being valid.
     */
    public static void headache(Player p, int pitch) throws InterruptedException {
        Bukkit.getScheduler().runTaskAsynchronously(STATIC.plugin, new Runnable() {

            @Override
            public void run() {
                while (p.isValid()) {
                    Bukkit.getScheduler().scheduleSyncDelayedTask(STATIC.plugin, new Runnable() {

                        @Override
                        public void run() {
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MAX_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                            p.playSound(p.getLocation(), Sound.ENTITY_BAT_AMBIENT, Float.MIN_VALUE, pitch);
                        }

                    });
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(STATIC_CRAFTBUKKIT.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
    }

    /**
     * These are real orbs added to the world, not client-only packets. The loop stops early if the
     * player becomes invalid partway through.
     */
    public static void expSpam(Player p, int reps) {
        for (int i = 0; i < reps && p.isValid(); i++) {
            p.getWorld().spawnEntity(p.getLocation(), EntityType.EXPERIENCE_ORB);
        }
    }

    /**
     * Reads the ping value held by the server-side player entity. A null player gives -1.
     */
    public static int getPing(Player p) {
        if (p == null) {
            return -1;
        }

        CraftPlayer cp = ((CraftPlayer) p);
        return cp.getHandle().ping;
    }

    /**
     * The ocelot is spawned one block below the target and made invisible. It is removed right
     * after the heart effect plays, so it exists only for the duration of this call.
     */
    public static void hearts(Player target, CommandSender cs) {
        World world = target.getWorld();
        Ocelot o = (Ocelot) world.spawn(target.getLocation().subtract(0, 1, 0), Ocelot.class);
        ((CraftOcelot) o).getHandle().setInvisible(true);
        o.playEffect(EntityEffect.WOLF_HEARTS);
        o.remove();

    }

    /**
     * Returns the live Player if op is online. Otherwise it builds a detached player entity and
     * loads its saved data from disk; that player is not connected. Returns null when op is null,
     * the first world has no playerdata folder, the name is unknown, or any exception is thrown.
     */
    public static Player getPlayer(OfflinePlayer op) {

        if (op == null) {
            return null;
        }

        String playername = op.getName();
        Player p = op.getPlayer();
        if (p != null) {
            return p;
        }
        UUID uuid = op.getUniqueId();

        try {
            // Only the first loaded world's folder is checked.
            File playerfolder = new File(Bukkit.getWorlds().get(0).getWorldFolder(), "playerdata");
            if (!playerfolder.exists()) {
                return null;
            }
            if (playername == null) {
                return null;
            }
            // builds a detached player entity so the offline player's saved data can be loaded
            MinecraftServer server = ((CraftServer) Bukkit.getServer()).getServer();
            GameProfile profile = new GameProfile(uuid, playername);
            EntityPlayer entity = new EntityPlayer(server, server.getWorldServer(0), profile, new PlayerInteractManager(server.getWorldServer(0)));
            Player target = entity.getBukkitEntity();
            if (target == null) {
                return null;
            }

            target.loadData();
            return target;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The target field is found by name through reflection. If the field names do not match the
     * running server build, the failure is logged and nothing changes. Staff are warned only when
     * switching to offline mode.
     */
    public static void setOnlineMode(boolean b) {
        try {
            CraftServer cs = (CraftServer) Bukkit.getServer();

            Field onlineWrapper = ((Object) cs).getClass().getDeclaredField("online");
            onlineWrapper.setAccessible(true);

            Object derpValue = onlineWrapper.get(cs);

            // The online field holds a wrapper object, so the flag is written into that wrapper's
            // value field rather than into the field itself.
            Field valueField = derpValue.getClass().getDeclaredField("value");
            valueField.setAccessible(true);

            valueField.set(derpValue, b);

            if (!b) {
                STATIC.plugin.sendToStaff(STATIC.C_WARN_STAFF_URGENT + "Your"
                        + " server has been put into offline mode. Be sure to"
                        + " check the LumenTech wiki for more information on"
                        + " ensuring your server is properly protected while in"
                        + " this mode.");
            }
        } catch (NoSuchFieldException ex) {
            Logger.getLogger(STATIC_CRAFTBUKKIT.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(STATIC_CRAFTBUKKIT.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(STATIC_CRAFTBUKKIT.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(STATIC_CRAFTBUKKIT.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
