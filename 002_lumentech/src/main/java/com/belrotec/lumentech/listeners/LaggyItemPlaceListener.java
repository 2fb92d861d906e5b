/*
 * Watches several Bukkit events for bursts that could overload the server, and reacts with
 * cancellation, entity removal, staff alerts and bans. Dropped-item spawns are counted per
 * Material in a TreeMap. Minecart placements and rapid item drops are counted per player on the
 * LumenGamer record fetched from the plugin's list manager. Creature-egg spawns and
 * experience-bottle XP share listener-wide counters that reset after 30 idle seconds. Bans go
 * through the plugin's ban log API when it is present and fall back to Bukkit's own ban or kick
 * otherwise; the suspect helpers name online players holding an item or standing near a dispenser
 * or dropper.
 */
package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenGamer;
import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class LaggyItemPlaceListener implements Listener {
	
	/**
	 * Plugin instance used to schedule tasks, look up LumenGamer records, message staff and reach
	 * the ban log API.
	 */
	private final LumenTech plugin;
	
	public LaggyItemPlaceListener(LumenTech lumenTech) {
		plugin = lumenTech;
	}
	
	/**
	 * Per-Material spawn tally with a sliding timeout: the clock restarts on every hit, so a
	 * stream whose gaps stay under the TTL keeps accumulating.
	 */
	private class LaggyEntity {
		public long lastUpdated;
		public long count;
		public LaggyEntity() {
			// Creation counts as the first detected spawn, which is why count starts at 1.
			lastUpdated = System.currentTimeMillis();
			count = 1;
		}
		/**
		 * Checks whether or TTL (time to live) is expired.
		 * @param msTTL Number of milliseconds of time to live that these entries can live for after the last detected entry.
		 * @return Whether or not the entries for a particular Material is still relevant.
		 */
		public boolean isExpired(long msTTL) {
			// Expired only once more than msTTL ms have passed since the last hit; exactly msTTL
			// ms later is still live.
			if (lastUpdated + msTTL < System.currentTimeMillis()) return true;
			return false;
		}
		/**
		 * Used to indicate that entity has been detected. Also resets the TTL.
		 */
		public void hit() {
			// Capping just below Long.MAX_VALUE keeps the increment from wrapping to a negative
			// count.
			count = Math.min(Long.MAX_VALUE - 2, count + 1);
			lastUpdated = System.currentTimeMillis();
		}
		/**
		 * Used to reset count. Resets TTL too.
		 */
		public void reset() {
			count = 1;
			lastUpdated = System.currentTimeMillis();
		}
	}
	
	/**
	 * Keyed by the spawned item's Material; entries are only reset on expiry, never removed, so
	 * the map holds one entry per distinct item type seen.
	 */
	private TreeMap<Material, LaggyEntity> laggySpawnedItems = new TreeMap<Material, LaggyEntity>();
	/**
	 * True while a broadcast is pending, so a burst yields at most one message per 80-tick delay
	 * instead of one per cancelled spawn.
	 */
	private boolean shouldWarn = false;
			
	@EventHandler
	public void evt(ItemSpawnEvent e) {
		if (e.getEntity() != null && e.getEntity().getItemStack() != null) {
			final Material m = e.getEntity().getItemStack().getType();
			// The first sighting of a Material creates its tally and lets the item spawn.
			if (!laggySpawnedItems.containsKey(m)) {
				laggySpawnedItems.put(m, new LaggyEntity());
			} else {
				LaggyEntity le = laggySpawnedItems.get(m);
				// After more than 10,000 ms without a spawn of this Material, the tally restarts
				// at 1 for this spawn instead of being incremented.
				if (le.isExpired(10000L)) le.reset();
				else {
					le.hit();
					// Example: the first spawn sets count 1, and each later spawn within 10 s of
					// the previous one adds 1, so the 101st reaches 101 and is the first one
					// cancelled; later spawns stay cancelled until a gap of more than 10 s occurs.
					if (le.count > 100) {
						e.setCancelled(true);
						e.getEntity().remove();
						if (!shouldWarn) {
							shouldWarn = true;
							// Location, count and Material are captured in final locals now
							// because the lambda runs 80 ticks later, when the tally may have
							// moved on.
							final Location loc = e.getLocation();
							final String locStr = loc.getWorld().getName() + ":" + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
							final long amount = le.count;
							// 80 ticks is four seconds at Bukkit's normal 20 ticks per second;
							// clearing shouldWarn inside the task reopens the warning for the next
							// burst.
							Bukkit.getScheduler().runTaskLater(plugin, () -> {
								Bukkit.broadcastMessage("§4" + amount + " " + m.name() + " items just spawned near '" + locStr + "'. Possible attempt to crash the server?");
								shouldWarn = false;
							}, 80L);
						}
					}
				}
			}
			e.getEntity().getItemStack();
		}
	}
	/**
	 * HIGHEST priority with the isCancelled check means clicks already cancelled by earlier
	 * listeners are ignored.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCartPlace(PlayerInteractEvent e) {
		if (e.isCancelled()) return;
		Player p = e.getPlayer();
		// When no LumenGamer record is returned, the click is not tracked.
		LumenGamer lg = plugin.getListManager().getLumenGamer(p.getName());
		if (lg == null) return;
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if (e.getItem() != null) {
				final int id = e.getItem().getTypeId(); 
				// Only right-clicks with one of these item type ids onto one of the four rail
				// blocks count as cart placements.
				if (id == 328 || id == 342 || id == 343 || id == 407 || id == 408) {
					// Clicking air gives no clicked block, so clicked stays null and fails every
					// rail comparison below.
					Material clicked = e.getClickedBlock() == null ? null : e.getClickedBlock().getType();
					if (clicked == Material.RAILS || clicked == Material.ACTIVATOR_RAIL || clicked == Material.POWERED_RAIL || clicked == Material.DETECTOR_RAIL) {
						lg.mineCartsPlaced++;
						// The window is 1,200,000 ms; when it has lapsed the count decays rather
						// than resets: 80 placements become 81, then 81 / 4 = 20 by integer
						// division, then 21, and a new window starts now.
						if (lg.timeOfFirstCartPlaced + 1200000 < System.currentTimeMillis()) {
							lg.mineCartsPlaced /= 4;
							lg.mineCartsPlaced++;
							lg.timeOfFirstCartPlaced = System.currentTimeMillis();
						} else if (lg.mineCartsPlaced >= 100) {
							if (lg.mineCartsPlaced == 100) plugin.sendToStaff("§c[LumenTech] Warning : " + p.getName() + " is placing minecarts at an alarming rate. So far they have placed 100 in less than 2 minutes. If he/she continues at this pace they will be automatically banned.");
									
							if (lg.mineCartsPlaced == 175) {
								p.sendMessage("§4STOP! If you keep placing minecarts at this rate you will be automatically BANNED from this server!! Take a break!");
								plugin.sendToStaff("§4[LumenTech] Warning : " + p.getName() + " is placing minecarts at an alarming rate. So far they have placed 175 in less than 2 minutes. If he/she continues at this pace they will be automatically banned. User has already been warned about this. Only 75 more carts until autoban + removal of carts.");
							}
							if (lg.mineCartsPlaced == 200) p.sendMessage("§4STOP! If you keep placing minecarts at this rate you will be automatically BANNED from this server!! Take a break!");
							if (lg.mineCartsPlaced == 225) {
								// An upward velocity of 2 throws the player into the air alongside
								// the final warning.
								p.setVelocity(new Vector(0, 2, 0));
								p.sendMessage("§4STOP! If you keep placing minecarts at this rate you will be automatically BANNED from this server!! Take a break! §4§l§n FINAL WARNING.");
								plugin.sendToStaff("§4[LumenTech] Warning : " + p.getName() + " is placing minecarts at an alarming rate. So far they have placed 225 in less than 2 minutes. If he/she continues at this pace they will be automatically banned. User has already been warned about this. Only 25 more carts until autoban + removal of carts.");
							}
							// Players with the never-autoban node only get a warning on each
							// placement at or above 250; others first lose the six listed minecart
							// entity types within 200 by 400 by 200 blocks of them.
							if (lg.mineCartsPlaced >= 250) {
								if (!STATIC.USER_HAS_PERMISSION(p, STATIC.PERMISSION.NEVER_AUTOBAN.node)) {
									final List<Entity> ents = p.getNearbyEntities(200, 400, 200);
									for (Entity ent : ents) {
										if (ent.getType() == EntityType.MINECART || ent.getType() == EntityType.MINECART_CHEST || ent.getType() == EntityType.MINECART_FURNACE || ent.getType() == EntityType.MINECART_HOPPER || ent.getType() == EntityType.MINECART_MOB_SPAWNER || ent.getType() == EntityType.MINECART_TNT) ent.remove();
									}
									// With the ban log API, both the name and the current
									// connection address are banned; without it, the stored lg.ip
									// is IP-banned through Bukkit and the player is kicked.
									if (plugin.getBanLogAPI() != null) {
										plugin.getBanLogAPI().ban("[LumenTech]", e.getPlayer().getName(), "[LumenTech]:BANNED " + e.getPlayer().getName() + " (" + lg.ip + ") spamming minecarts : " + lg.mineCartsPlaced + "carts/" + (System.currentTimeMillis() - lg.timeOfFirstCartPlaced) + "ms in " + e.getPlayer().getWorld().getName());
										plugin.getBanLogAPI().banIp("[LumenTech]", e.getPlayer().getAddress().getAddress().getHostAddress(), "[LumenTech]:BANNED " + e.getPlayer().getName() + " (" + lg.ip + ") spamming minecarts : " + lg.mineCartsPlaced + "carts/" + (System.currentTimeMillis() - lg.timeOfFirstCartPlaced) + "ms in " + e.getPlayer().getWorld().getName());
									} else {
										Bukkit.getServer().banIP(lg.ip);
										e.getPlayer().kickPlayer("§cBANNED : Placing minecarts way too quickly!" + lg.mineCartsPlaced + "carts/" + (System.currentTimeMillis() - lg.timeOfFirstCartPlaced) + "ms");
									}
									plugin.sendToStaff("§aRemoved all carts placed by " + p.getDisplayName());
								} else {
									p.sendMessage(STATIC.WARN_WOULD_BE_BANNED);
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onItemDrop(PlayerDropItemEvent e) {
		if (e.isCancelled()) return;
		final Player p = e.getPlayer();
		final LumenGamer lg = plugin.getListManager().getLumenGamer(p.getName());
		if (lg == null) return;
		// A drop extends the streak only if it comes less than 500 ms after the previous drop; a
		// slower drop restarts the streak at 1, and the timestamp is refreshed in both cases.
		if (System.currentTimeMillis() < lg.timeOfLastDrop + 500) {
			lg.items_dropped++;
			// Example: 192 drops each under half a second apart reach the threshold, and every
			// further quick drop repeats the clean-up and ban check.
			if (lg.items_dropped >= 192) {
				// Dropped items within 50 blocks are removed even when the permission check below
				// spares the player.
				List<Entity> drops = p.getNearbyEntities(50, 50, 50);
				for (Entity ent : drops) {
					if (ent.getType() == EntityType.DROPPED_ITEM) {
						ent.remove();
					}
				}
				// When the check on the never-autoban and staff nodes fails, the player is
				// temp-banned through the ban log API with the value 24.0, or without it is
				// announced, has the inventory cleared and is kicked.
				if (!STATIC.USER_HAS_PERMISSION(p, new String[] { STATIC.PERMISSION.NEVER_AUTOBAN.node, STATIC.PERMISSION.STAFF.node })) {
					if (plugin.getBanLogAPI() != null) {
						plugin.getBanLogAPI().tempBan("[LumenTech]", p.getName(), "INSANE ITEM DROP RATE", 24.0);
					} else {
						Bukkit.broadcastMessage("§4[LumenTech] BANNED " + p.getName() + " FOR : INSANE ITEM DROP RATE");
						p.getInventory().clear();
						p.kickPlayer("§4§lBANNED : INSANE ITEM DROP RATE!");
					}
				} else {
					p.sendMessage("§cYou would normally be banned for dropping items too quickly. Luckily, you have the '" + STATIC.PERMISSION.NEVER_AUTOBAN + "' permission node.");
				}
			}
		} else lg.items_dropped = 1;
		lg.timeOfLastDrop = System.currentTimeMillis();
	}
	
	/**
	 * Counts egg spawns in the current window; the value -1 is the lockdown marker checked below.
	 */
	private int numMobsSpawned = 0;
	private long timeFirstEggSpawned = System.currentTimeMillis();
	private long timeLastEggSpawned = System.currentTimeMillis();

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onSpawnerEggUse(CreatureSpawnEvent e) {
		if (e.isCancelled()) return;
		// The 30,000 ms idle test uses the last uncancelled creature spawn of any reason, because
		// timeLastEggSpawned is refreshed next for every such spawn, not only egg spawns.
		if (timeLastEggSpawned + 30000 < System.currentTimeMillis()) {
			numMobsSpawned = 0;
			timeFirstEggSpawned = System.currentTimeMillis();
		}
		timeLastEggSpawned = System.currentTimeMillis();
		// Only spawn-egg and thrown-egg spawns are counted; other spawn reasons only refresh the
		// idle timer.
		if (e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.SPAWNER_EGG) || e.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.EGG)) {
			// -1 marks the lockdown state in which egg spawns are cancelled
			if (numMobsSpawned == -1) e.setCancelled(true);
			else if (numMobsSpawned > 250) {
				numMobsSpawned = -1;
				return;
			}
			numMobsSpawned++;
			// Staff are alerted on every hundredth counted spawn, with the elapsed time measured
			// from the window start to this spawn.
			if (numMobsSpawned % 100 == 0) {
				long timeElapsed = timeLastEggSpawned - timeFirstEggSpawned;
				if (numMobsSpawned % 500 != 0) {
						plugin.sendToStaff("§c[LumenTech]Someone is spawning creatures at an abnormal rate! (" + numMobsSpawned + "/" + timeElapsed + "ms)");
						// Holders of the checked egg materials are warned and named, and players
						// within the 100-block dispenser scan are appended.
						LinkedList<String> suspects = new LinkedList<String>();
						for (Player p : Bukkit.getOnlinePlayers()) {
							ItemStack is = p.getItemInHand();
							if (is != null) {
								Material mat = is.getType();
								if (mat == Material.MONSTER_EGG || mat ==  Material.MONSTER_EGGS || mat.getId() == 383) {
									p.sendMessage("§c[LumenTech]If you are the one spawning in monsters, please stop. You could cause server lag!");
									suspects.addFirst(p.getName());
								}
							}
						}
						plugin.sendToStaff("§cSuspects: " + suspects + getPeopleByDispensers(100));
				} else if (numMobsSpawned == 300) {
						plugin.sendToStaff("§4[LumenTech]Someone is spawning creatures at an alarming rate! (" + numMobsSpawned + "/" + timeElapsed + "ms) Automatically killing the entitires.");
						LinkedList<String> suspects = new LinkedList<String>();
						LinkedList<String> suspects2 = getPeopleByDispensers(100);
						for (Player p : Bukkit.getOnlinePlayers()) {
							ItemStack is = p.getItemInHand();
							if (is != null) {
								Material mat = is.getType();
								if (mat == Material.MONSTER_EGG || mat ==  Material.MONSTER_EGGS || mat.getId() == 383) {
									suspects.addFirst(p.getName());
								}
							}
						}
						plugin.sendToStaff("§cSuspects: " + suspects + getPeopleByDispensers(100));
						suspects.addAll(suspects2);
						for (String s : suspects) {
							final Player p = Bukkit.getPlayer(s);
							if (p == null || !p.isValid()) continue;
							else {
								final List<Entity> drops = p.getNearbyEntities(300, 300, 300);
								for (Entity ent : drops) {
									if (ent.getType().isSpawnable() || (ent.getType().isAlive() && ent.getType() != EntityType.PLAYER)) ent.remove();
								}
							}
						}
				} else if (numMobsSpawned == 1000) {
						plugin.sendToStaff("§4Someone is spawning creatures at a dangerous rate! (" + numMobsSpawned + "/" + timeElapsed + "ms). Automatically killing all entities.");
						LinkedList<String> suspects = new LinkedList<String>();
						for (Player p : Bukkit.getOnlinePlayers()) {
							ItemStack is = p.getItemInHand();
							if (is != null) {
								Material mat = is.getType();
								if (mat == Material.MONSTER_EGG || mat ==  Material.MONSTER_EGGS || mat.getId() == 383) {
									suspects.addFirst(p.getName());
									final List<Entity> drops = p.getNearbyEntities(300, 300, 300);
									for (Entity ent : drops) {
										if (ent.getType().isSpawnable() || (ent.getType().isAlive() && ent.getType() != EntityType.PLAYER)) ent.remove();
									}
								}
							}
						}
						plugin.sendToStaff("§cSuspects: " + suspects);
						// Resetting the count and the window start begins a fresh tally.
						numMobsSpawned = 0;
						timeFirstEggSpawned = System.currentTimeMillis();
				}
			}
		}
	}
	
	private int numXPSpawned = 0;
	private long timeFirstXPSpawned = System.currentTimeMillis();
	private long timeLastXPSpawned = System.currentTimeMillis();

	/**
	 * True when target lies strictly between current and current + xp; for target 100, current 95
	 * and xp 10, 95 < 100 < 105 gives true.
	 */
	private boolean isWithinRangeOf(int target, int current, int xp) {
		if (current < target && target < current + xp) return true;
		return false;
	}
	
	/**
	 * Scans every entity in every loaded world and removes those whose type is in the array, so
	 * the cost grows with the total entity count.
	 */
	private void clear(EntityType[] types) {
		for (World w : Bukkit.getWorlds()) {
			List<Entity> drops = w.getEntities();
			for (Entity ent : drops) {
				for (EntityType t : types) {
					if (ent.getType() == t) ent.remove();
				}
			}
		}
	}
	

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onXPOrbOverloadUse(ExpBottleEvent e) {
		e.getEntity();
		int xp = e.getExperience();
		// Same 30-second idle reset as the egg counter, but driven by bottle events.
		if (timeLastXPSpawned + 30000 < System.currentTimeMillis()) {
			numXPSpawned = 0;
			timeFirstXPSpawned = System.currentTimeMillis();
		}
		timeLastXPSpawned = System.currentTimeMillis();
		long timeElapsed = timeLastXPSpawned - timeFirstXPSpawned;
		// Once more than 1000 XP has been counted, all orbs and thrown bottles are cleared and the
		// counter becomes -1; later bottles then yield 0 experience until 30 s pass without a
		// bottle event.
		if (numXPSpawned > 1000) {
			numXPSpawned = -1;
			clear(new EntityType[] { EntityType.EXPERIENCE_ORB, EntityType.THROWN_EXP_BOTTLE });
			return;
		}
		if (numXPSpawned == -1) {
			e.setExperience(0);
			return;
		}
		LinkedList<String> suspectNames = new LinkedList<String>();
		// The counter grows by the bottle's experience, not by one, so the thresholds are XP
		// totals.
		numXPSpawned += e.getExperience();
		// For each multiple of 100 from 100 to 2000, tests whether it lies strictly between the
		// new total and the new total plus this bottle's XP.
		for (int i = 1; i <= 20; i++) {
			if (isWithinRangeOf(i*100, numXPSpawned, xp)) {
				for (Player p : Bukkit.getOnlinePlayers()) {
					ItemStack is = p.getItemInHand();
					if (is != null) {
						Material mat = is.getType();
						if (mat == Material.EXP_BOTTLE) {
							p.sendMessage("§c[LumenTech]If you are the one spawning in a ton of experience orbs, please stop. You could cause server lag!");
							suspectNames.addFirst(p.getName());
						}
					}
				}
				boolean clear = false;
				// The 500 and 1000 marks also clear XP entities; the other marks only send the
				// abnormal-rate alert.
				if (i == 5 || i == 10) {
					plugin.sendToStaff("§4[LumenTech] Someone is spawning XP at a dangerous rate! (" + numXPSpawned + "/" + timeElapsed + "ms)");
					plugin.sendToStaff("§4[LumenTech] Automatically clearing XP entities.");
					plugin.sendToStaff("§4[LumenTech] Suspects: " + suspectNames + getPeopleByDispensers(100));
					clear = true;
				} else {
					plugin.sendToStaff("§c[LumenTech] Someone is spawning XP at an abnormal rate! (" + numXPSpawned + "/" + timeElapsed + "ms)");
					plugin.sendToStaff("§4[LumenTech] Suspects: " + suspectNames + getPeopleByDispensers(100));
				}
				if (clear) clear(new EntityType[] { EntityType.EXPERIENCE_ORB, EntityType.THROWN_EXP_BOTTLE });
			}
		}
	}
	
	/**
	 * For each online player, scans a cube running from -range to range - 1 on each axis around
	 * their block, 200 blocks per side for range 100, and adds the name on the first dispenser or
	 * dropper found.
	 */
	public LinkedList<String> getPeopleByDispensers(int range) {
		LinkedList<String> list = new LinkedList<String>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			for (int x = -range; x < range; x++) {
				for (int y = -range; y < range; y++) {
					for (int z = -range; z < range; z++) {
						Material m = p.getLocation().getBlock().getRelative(x, y, z).getType();
						if (m == Material.DISPENSER || m == Material.DROPPER) {
							// addFirst puts players found later at the head of the list.
							list.addFirst(p.getName());
							// Setting all three indices to range ends every loop for this player,
							// so each name is added at most once.
							x = range;
							y = range;
							z = range;
						}
					}
				}
			}
		}
		return list;
	}
	/**
	 * Union of players holding m and players near a dispenser or dropper within range; the HashSet
	 * drops duplicate names.
	 */
	public Set<String> findSuspects(Material m, int range) {
		Set<String> set = findSuspects(m);
		set.addAll(findSuspects(range));
		return set;
	}
	public Set<String> findSuspects(Material m) {
		Set<String> set = new HashSet<String>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			ItemStack is = p.getItemInHand();
			if (is != null) {
				Material mat = is.getType();
				if (mat == m) {
					set.add(p.getName());
				}
			}
		}
		return set;
	}
	/**
	 * Same dispenser-or-dropper cube scan as getPeopleByDispensers, returned as a set.
	 */
	public Set<String> findSuspects(int range) {
		Set<String> set = new HashSet<String>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			for (int x = -range; x < range; x++) {
				for (int y = -range; y < range; y++) {
					for (int z = -range; z < range; z++) {
						Material m = p.getLocation().getBlock().getRelative(x, y, z).getType();
						if (m == Material.DISPENSER || m == Material.DROPPER) {
							set.add(p.getName());
							x = range;
							y = range;
							z = range;
						}
					}
				}
			}
		}
		return set;
	}
}
