package com.belrotec.lumentech;

import java.io.File;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.v1_7_R1.EntityEnderDragon;
import net.minecraft.server.v1_7_R1.EntityHuman;
import net.minecraft.server.v1_7_R1.EntityMagmaCube;
import net.minecraft.server.v1_7_R1.EntityPlayer;
import net.minecraft.server.v1_7_R1.EntitySlime;
import net.minecraft.server.v1_7_R1.MinecraftServer;
import net.minecraft.server.v1_7_R1.MobEffect;
import net.minecraft.server.v1_7_R1.NetworkManager;
import net.minecraft.server.v1_7_R1.PacketPlayOutEntityEffect;
import net.minecraft.server.v1_7_R1.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_7_R1.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_7_R1.PlayerInteractManager;
import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftOcelot;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Player;

@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class STATIC_CRAFTBUKKIT
{

    public static void addMobEffect(Player p, int packetID)
    {
	addMobEffect(p, p.getEntityId(), new MobEffect(packetID, 1200, 25));
    }

    private static void addMobEffect(Player player, int entityId, MobEffect effect)
    {
	((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityEffect(entityId, effect));
    }

    public static void playCredits(Player target)
    {
	EntityPlayer ep = ((CraftPlayer) target).getHandle();
	ep.playerConnection.sendPacket(new PacketPlayOutGameStateChange(4, 1.0f));
    }

    public static void slimes(Player p, int reps)
    {
	EntityPlayer ep = ((CraftPlayer) p).getHandle();

	Random rand = new Random();

	for (int i = 0; i < reps; i++)
	{
	    EntitySlime ed = new EntitySlime(((CraftWorld) p.getWorld()).getHandle());
	    ed.setPosition(p.getLocation().getX() + rand.nextInt(15), p.getLocation().getY() + rand.nextInt(15), p.getLocation().getZ() + rand.nextInt(15));
	    ed.setSize(127);
	    ed.setPassengerOf(ep); // ride the player
	    ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
	}
    }

    public static void magmaSlimes(Player p, int reps)
    {
	EntityPlayer ep = ((CraftPlayer) p).getHandle();

	Random rand = new Random();

	for (int i = 0; i < reps; i++)
	{
	    EntityMagmaCube ed = new EntityMagmaCube(((CraftWorld) p.getWorld()).getHandle());
	    ed.setPosition(p.getLocation().getX() + rand.nextInt(15), p.getLocation().getY() + rand.nextInt(15), p.getLocation().getZ() + rand.nextInt(15));
	    ed.setSize(127);
	    ed.setPassengerOf(ep); // ride the player
	    ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
	}
    }

    public static void enderdragons(Player p, int reps)
    {
	EntityPlayer ep = ((CraftPlayer) p).getHandle();

	Random rand = new Random();

	for (int i = 0; i < reps; i++)
	{
	    EntityEnderDragon ed = new EntityEnderDragon(((CraftWorld) p.getWorld()).getHandle());
	    ed.setPosition(p.getLocation().getX() + rand.nextInt(15), p.getLocation().getY() + rand.nextInt(15), p.getLocation().getZ() + rand.nextInt(15));
	    ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
	}
    }

    public static void enderdragons2(final Player p)
    {
	final EntityPlayer ep = ((CraftPlayer) p).getHandle();

	final Random rand = new Random();

	// Re-schedules itself every 10 ticks while the player is valid
	Bukkit.getScheduler().runTask(STATIC.plugin, new Runnable()
	{
	    @Override
	    public void run()
	    {
		if (p.isValid())
		{

		    EntityEnderDragon ed = new EntityEnderDragon(((CraftWorld) p.getWorld()).getHandle());
		    ed.setPosition(p.getLocation().getX() + rand.nextInt(15), p.getLocation().getY() + rand.nextInt(15), p.getLocation().getZ() + rand.nextInt(15));
		    ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(ed));
		    Bukkit.getScheduler().runTaskLater(STATIC.plugin, this, 10);
		}
	    }
	});
    }

    public static Player getPlayer(OfflinePlayer op)
    {

	if (op == null)
	{
	    return null;
	}
	String playername = op.getName();
	try
	{
	    File playerfolder = new File(Bukkit.getWorlds().get(0).getWorldFolder(), "players");
	    if (!playerfolder.exists())
	    {
		return null;
	    }
	    if (playername == null)
	    {
		return null;
	    }
	    MinecraftServer server = ((CraftServer) Bukkit.getServer()).getServer();
	    GameProfile profile = new GameProfile(null, playername);
	    EntityPlayer entity = new EntityPlayer(server, server.getWorldServer(0), profile, new PlayerInteractManager(server.getWorldServer(0)));
	    Player target = (entity == null) ? null : (Player) entity.getBukkitEntity();

	    if (target == null)
	    {
		return null;
	    } else
	    {
		target.loadData();
		return target;
	    }
	} catch (Exception e)
	{
	    Log.error(e);
	    return null;
	}
    }

    public static void people(Player p, int reps)
    {
	EntityPlayer ep = ((CraftPlayer) p).getHandle();

	Random rand = new Random();

	NetworkManager nm = ep.playerConnection.networkManager;

	for (int i = 0; i < reps; i++)
	{
	    EntityHuman eh = ep;
	    eh.setPosition(p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ());
	    ep.playerConnection.sendPacket(new PacketPlayOutSpawnEntityLiving(eh));
	}
    }

    public static void headache(final Player p, final int pitch) throws InterruptedException
    {
	Bukkit.getScheduler().runTaskAsynchronously(STATIC.plugin, new Runnable()
	{
	    @Override
	    public void run()
	    {
		while (p.isValid())
		{
		    Bukkit.getScheduler().scheduleSyncDelayedTask(STATIC.plugin, new Runnable()
		    {
			@Override
			public void run()
			{
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MAX_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			    p.playSound(p.getLocation(), Sound.BAT_IDLE, Float.MIN_VALUE, pitch);
			}
		    });
		    try
		    {
			Thread.sleep(2);
		    } catch (InterruptedException ex)
		    {
			Logger.getLogger(STATIC_CRAFTBUKKIT.class.getName()).log(Level.SEVERE, null, ex);
		    }
		}
	    }
	});
    }

    public static void expSpam(Player p, int reps)
    {
	for (int i = 0; i < reps; i++)
	{
	    if (p.isValid())
	    {
		p.getWorld().spawnEntity(p.getLocation(), EntityType.EXPERIENCE_ORB);
	    } else
	    {
		break;
	    }
	}
    }

    public static int getPing(Player p)
    {
	if (p == null)
	{
	    return -1;
	}
	CraftPlayer cp = (CraftPlayer) p;
	return cp.getHandle().ping;
    }

    public static void hearts(Player target, CommandSender cs)
    {
	World world;
	Ocelot o2;
	world = target.getWorld();
	o2 = (Ocelot) world.spawn(target.getLocation().subtract(0, 1, 0), Ocelot.class);
	((CraftOcelot) o2).getHandle().setInvisible(true);
	o2.playEffect(EntityEffect.WOLF_HEARTS);
	o2.remove();
    }
}
