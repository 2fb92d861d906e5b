/*
 * Runs the /troll command: it checks the sender's permission, works out which argument names an
 * online player and which names the action, and dispatches to one private method per effect. Most
 * effects hand an anonymous Runnable to the Bukkit scheduler, and that Runnable re-queues itself
 * every few ticks until the target is no longer valid or the shared cancelAllTrolling flag is set
 * by "undo" or "stop". The potion, fixed-time and gamemode effects apply once and are left in
 * place by that flag. The world-time effects loop on an asynchronous thread that sleeps 5 ms
 * between steps. The map effect picks a map id from config or from the argument's hash and
 * attaches a MapRenderObject to that map.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.libs.MapRenderObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.EntityEffect;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.map.MapView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Command executor whose one instance holds the plugin reference and the single stop flag shared
 * by every effect it schedules, for all targets at once.
 */
public class TrollCommand implements CommandExecutor {

    /**
     * Owner of every task this class schedules, and the source of the configured map links through
     * getFm().
     */
    final LumenTech plugin;
    /**
     * Read by each synchronous repeating task at the start of every run; true makes the task
     * return without re-queuing itself, so one "stop" ends these effects for every target.
     */
    boolean cancelAllTrolling = false;

    public TrollCommand(LumenTech plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check runs before any argument parsing; returning true after the denial
        // message keeps Bukkit from also printing the command's usage text.
        if (!STATIC.USER_HAS_PERMISSION(sender, STATIC.PERMISSION.TROLL.node)) {
            sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.TROLL.node));
            return true;
        }

        //make sure all args are available
        if (args.length < 1 || args.length > 4) {
            // Zero arguments or more than four only show the help text.
            printHelp(sender);
            return true;
        }
        // A single argument is accepted only as "undo" or "stop"; any other lone word shows help.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("undo") || args[0].equalsIgnoreCase("stop")) {
                // Setting the flag makes each repeating synchronous task return on its next run
                // without rescheduling, and so it stops. Potion effects, a fixed player time, the
                // gamemode change and the asynchronous world-time loops do not check this flag and
                // carry on.
                cancelAllTrolling = true;
                sender.sendMessage("Any on going troll effects (sound) will be stopped, however any lasting effects (such as ender dragons) will remain.");
                return true;
            } else {
                printHelp(sender);
                return true;
            }
        }
        //fetch the player.
        
        if (args.length == 2) {
            //figure out which command it was
            Player firstTarget = STATIC.getPlayer(args[0]);
            // Both arguments are looked up so the player name and the action can come in either
            // order. For "/troll sound Steve", args[0] does not give an online player, so Steve
            // from args[1] is the target and "sound" is the action.
            Player backupTarget = STATIC.getPlayer(args[1]);
            Player target;
            String param;
            // When both arguments resolve to online players, the first one is the target and the
            // second one is read as the action.
            if(firstTarget != null && firstTarget.isOnline())
            {
                target = firstTarget;
                param = args[1];
            }
            else if(backupTarget != null && backupTarget.isOnline())
            {
                target = backupTarget;
                param = args[0];
            }
            else {
                // Neither argument gives an online player, so nothing is scheduled.
                sender.sendMessage("§cThat player is not available.");
                return true;
            }
            //re-initialize variables
            cancelAllTrolling = false;
            // The flag was cleared just above, so an earlier "stop" does not end the new effect on
            // its first run. The lava, air and bedrock actions share one method and differ only in
            // the material they pass.
            switch (param.toLowerCase()) {
                case "effects":
                    effects(target, sender);
                    break;
                case "sound":
                    sound(target, sender);
                    break;
                case "time":
                    time(target, sender);
                    break;
                case "hurt":
                    hurt(target, sender);
                    break;
                case "map":
                    map(target, sender);
                    break;
                case "drunk":
                    drunk(target, sender);
                    break;
                case "darkness":
                    darkness(target, sender);
                    break;
                case "night":
                    night(target, sender);
                    break;
                case "day":
                    day(target, sender);
                    break;
                case "lava":
                    bedrock(target, sender, Material.LAVA);
                    break;
                case "air":
                    bedrock(target, sender, Material.AIR);
                    break;
                case "bedrock":
                    bedrock(target, sender, Material.BEDROCK);
                    break;
                case "portals":
                    portals(target, sender);
                    break;
                case "fireworks":
                    fireworks(target, sender);
                    break;
                default:
                    printHelp(sender);
                    break;
            }
        } else {
            //if certain commands are inputted, then the third argument would be the number param
            if (args.length == 3) {
                // In the three-argument form, args[2] holds the number for "speed" and "flash", or
                // the map name or URL for "map"; the flag is cleared here for the same reason as
                // in the two-argument form.
                cancelAllTrolling = false;
                //figure out which command it was
            Player firstTarget = STATIC.getPlayer(args[0]);
            // Target and action are resolved exactly as in the two-argument form: the first
            // argument wins, and the second argument is used if the first does not resolve.
            Player backupTarget = STATIC.getPlayer(args[1]);
            Player target;
            String param;
            if(firstTarget != null && firstTarget.isOnline())
            {
                target = firstTarget;
                param = args[1];
            }
            else if(backupTarget != null && backupTarget.isOnline())
            {
                target = backupTarget;
                param = args[0];
            }
            else {
                sender.sendMessage("§cThat player is not available.");
                return true;
            }
                // "speed" and "flash" pass args[2] through Integer.parseInt as the step size in
                // world-time ticks.
                switch (param.toLowerCase()) {
                    case "speed":
                        speedtime(target, sender, Integer.parseInt(args[2]));
                        break;
                    case "flash":
                        flashDayAndNight(target, sender, Integer.parseInt(args[2]));
                        break;
                    case "map":
                        map(target, sender,args[2]);
                        break;
                    default:
                        printHelp(sender);
                        break;
                }
            }

        }
        return true;
    }

    /**
     * Shows random visual effects at the target's location. Player.playEffect sends them to this
     * player only.
     */
    private void effects(final Player target, CommandSender sender) {
        sender.sendMessage("trolling has begun...");
        // The full Effect enum is read once and captured by the Runnable, so each run only picks
        // indices from it.
        final Effect[] sndList = Effect.values();
        Bukkit.getScheduler().runTask(plugin, new Runnable() {

            @Override
            public void run() {
                // Each run first confirms the target is still a valid online entity; if it is not,
                // the chain ends because nothing re-queues it.
                if (target != null && target.isValid()) {
                    if (cancelAllTrolling) {
                        return;
                    }
                    // Five effects per run, each with a random data value from 0 to 29. At one run
                    // every 2 ticks (20 ticks per second) that is about 50 effects a second.
                    for (int i = 0; i < 5; i++) {
                        Effect snd = sndList[new Random().nextInt(sndList.length - 1)];
                        target.playEffect(target.getLocation(), snd, new Random().nextInt(30));
                    }
                    // Passing this re-queues the same anonymous Runnable, which makes the
                    // repeating loop. It continues until the target becomes invalid or the flag is
                    // set.
                    Bukkit.getScheduler().runTaskLater(plugin, this, 2);
                }
            }
        });
    }

    /**
     * Plays random sounds to the target only, using the same self-rescheduling pattern as
     * effects().
     */
    private void sound(final Player target, CommandSender sender) {
        sender.sendMessage("trolling has begun...");
        final Sound[] sndList = Sound.values();
        Bukkit.getScheduler().runTask(plugin, new Runnable() {

            @Override
            public void run() {
                if (target != null && target.isValid()) {
                    if (cancelAllTrolling) {
                        return;
                    }
                    for (int i = 0; i < 5; i++) {
                        Sound snd = sndList[new Random().nextInt(sndList.length - 1)];
                        // The volume is Float.MAX_VALUE, and the pitch is a random int from 0 to
                        // 29 widened to float. At five sounds per run and one run per tick, that
                        // is about 100 sounds a second.
                        target.playSound(target.getLocation(), snd, Float.MAX_VALUE, new Random().nextInt(30));
                    }
                    // A one-tick delay, so this loop runs on every server tick.
                    Bukkit.getScheduler().runTaskLater(plugin, this, 1);
                }
            }
        });
    }

    /**
     * Makes the target's client clock jump to a random time every 3 ticks without changing the
     * real world time.
     */
    private void time(final Player target, CommandSender sender) {
        sender.sendMessage("trolling target...");
        // Any earlier personal time on the player is cleared before the random jumps begin.
        target.resetPlayerTime();
        final Random rand = new Random();
        // The delay is 0, so the first run happens on the next scheduler pass. This task is owned
        // by STATIC.plugin rather than the plugin field.
        Bukkit.getScheduler().runTaskLater(STATIC.plugin, new Runnable() {

            @Override
            public void run() {
                if (target != null && target.isValid()) {
                    if (cancelAllTrolling) {
                        return;
                    }
                    // The value is from 0 to 119999 and is passed with relative set to false, so
                    // the client's clock is fixed at that value until the next jump.
                    target.setPlayerTime(rand.nextInt(120000), false);
                    Bukkit.getScheduler().runTaskLater(STATIC.plugin, this, 3);
                }
            }
        }, 0);

    }

    /**
     * Replays the entity HURT effect on the target every 5 ticks, which is four times a second.
     */
    private void hurt(final Player target, CommandSender sender) {
        sender.sendMessage("Now sending a bunch of \"hurt\" animations to their client");
        Bukkit.getScheduler().runTask(plugin, new Runnable() {

            @Override
            public void run() {
                // Validity is checked before the flag, and either one ends the chain.
                if (!target.isValid()) {
                    return;
                }
                if (cancelAllTrolling) {
                    return;
                }
                target.playEffect(EntityEffect.HURT);
                Bukkit.getScheduler().runTaskLater(plugin, this, 5);
            }
        });
    }

    /**
     * CONFUSION for 99999 ticks (about 83 minutes at 20 ticks per second) at amplifier 4, which is
     * level five. The stop flag does not remove it.
     */
    private void drunk(final Player target, CommandSender sender) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 99999, 4));
        sender.sendMessage("Target is now drunk. Wahahaha.");
    }

    /**
     * BLINDNESS with the same 99999-tick duration and amplifier 4. The stop flag does not remove
     * it either.
     */
    private void darkness(Player target, CommandSender sender) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 99999, 4));
        sender.sendMessage("Target is now shrowded in darkness.");
    }

    /**
     * 90000 is three full 24000-tick days plus 18000, which is the middle of the night. The false
     * flag fixes the player's clock there, and "stop" does not reset it.
     */
    private void night(Player target, CommandSender sender) {
        sender.sendMessage("Target is now experiencing eternal night time.");
        target.setPlayerTime(90000, false);
    }

    /**
     * 30000 is one 24000-tick day plus 6000, which is midday, fixed in the same way as night().
     */
    private void day(Player target, CommandSender sender) {
        sender.sendMessage("Target is now experiencing eternal day time.");
        target.setPlayerTime(30000, false);
    }

    /**
     * Every 8 ticks, makes each non-air block within a cube around the target look like the given
     * material on the target's client only. For example, LAVA makes solid ground look like lava,
     * and AIR makes it disappear.
     */
    private void bedrock(Player target, CommandSender sender, final Material type) {

        final Player p = target;
        sender.sendMessage("Trolling initiated.");
        final int range = 5;
        // The first pass runs 5 ticks after the command.
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

            @Override
            public void run() {
                if (p != null && p.isValid()) {
                    if (cancelAllTrolling) {
                        return;
                    }

                    World w = p.getWorld();

                    // Offsets run from -5 to 4 on each axis. That is 10 × 10 × 10 = 1000
                    // positions, centred on the player's current location, which is re-read on
                    // every pass so the effect follows them.
                    for (int x = -5; x < 5; x++) {
                        for (int z = -5; z < 5; z++) {
                            for (int y = -5; y < 5; y++) {
                                Location l = p.getLocation().clone().add(x, y, z);
                                Block b = w.getBlockAt(l);
                                // The test reads the real world block. Air is skipped so that open
                                // space stays open. Because sendBlockChange changes only what this
                                // client sees, the real blocks never change, and every pass
                                // re-sends the same fake blocks.
                                if (b.getType() == Material.AIR || b.getType() == type) {
                                    continue;
                                }
                                p.sendBlockChange(l, type, (byte) 0);
                            }
                        }
                    }
                    // TrollCommand.this.plugin is the same plugin field; the qualified name
                    // reaches it from inside the anonymous class.
                    Bukkit.getScheduler().runTaskLater(TrollCommand.this.plugin, this, 8);
                }
            }
        }, 5);
    }

    /**
     * Swings the target's world time between roughly 13000 and 22000 in steps of n, on an
     * asynchronous thread that sleeps 5 ms per step. It stops only when the player is no longer
     * valid.
     */
    private void day2(final Player target, CommandSender sender, final long n) {
        final Player p = target;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

            @Override
            public void run() {
                int time = 13000;
                int interval = (int) n;
                while (true) {
                    if (p == null || !p.isValid()) {
                        break;
                    }
                    if (time > 22000) {
                        interval = (int) -n;
                    } else if (time < 13000) {
                        interval = (int) n;
                    }
                    time += interval;
                    World w = p.getWorld();
                    w.setTime(time);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TrollCommand.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

    }

    /**
     * Swings the whole world's time back and forth through the night range, on an asynchronous
     * thread with a 5 ms sleep per step. The loop ends only when the target becomes invalid, and
     * it ignores cancelAllTrolling.
     */
    private void flashDayAndNight(final Player target, CommandSender sender, final long n) {
        final Player p = target;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

            @Override
            public void run() {
                // Worked example with n = 500: the time rises 14000, 14500, and so on up to 22500.
                // Once above 22000 the step becomes -500 and the time falls to 13500. Below 14000
                // the step becomes +500 again, so it bounces between about 13500 and 22500.
                int time = 14000;
                int interval = (int) n;
                while (true) {
                    if (p == null || !p.isValid()) {
                        break;
                    }
                    if (time > 22000) {
                        interval = (int) -n;
                    } else if (time < 14000) {
                        interval = (int) n;
                    }
                    time += interval;
                    World w = p.getWorld();
                    // World.setTime changes the time for every player in that world, not just the
                    // target.
                    w.setTime(time);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TrollCommand.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

    }

    /**
     * Runs the target's world clock forward by interval ticks every 5 ms on an asynchronous
     * thread, wrapping back to 0. It ends only when the target becomes invalid.
     */
    private void speedtime(final Player target, CommandSender sender, final long interval) {
        final Player p = target;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {

            @Override
            public void run() {
                int time = 0;
                while (true) {
                    if (p == null || !p.isValid()) {
                        break;
                    }

                    // The long interval is added to an int through compound assignment, which
                    // narrows the result back to int. For example, with interval 1000 the time
                    // goes 0, 1000, … 24000, then 25000, which is over 24000 and is reset to 0.
                    time += interval;
                    if (time > 24000) {
                        time = 0;
                    }
                    World w = p.getWorld();
                    // This sets the shared world time seen by every player in the target's world.
                    w.setTime(time);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TrollCommand.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

    }

    /**
     * Switches the target to adventure mode for real, then every 5 ticks draws a fake cage around
     * them on their client: a portal block at their feet, glass walls with a bedrock band, a
     * beacon below and bedrock above.
     */
    private void portals(final Player target, CommandSender sender) {
        sender.sendMessage(target.getName() + " was affected by portals");
        target.sendMessage("§2G-Man: §aGordon Freeman, we meet again... ");
        // The gamemode change happens on the server and is not undone by "stop".
        target.setGameMode(GameMode.ADVENTURE);
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

            @Override
            public void run() {
                if (!target.isValid()) {
                    return;
                }
                if (cancelAllTrolling) {
                    return;
                }

                // The portal block is placed at the player's own block position, using their
                // location re-read on each pass.
                target.sendBlockChange(target.getLocation(), Material.NETHER_PORTAL, (byte) 0);
                // Layers run from 2 below to 3 above the feet, which is six layers. In each layer
                // the calls below cover the eight columns around the player. Layer 0, at foot
                // level, is bedrock and the other layers are glass.
                for (int i = -2; i <= 3; i++) {
                    Material m = Material.GLASS;
                    if (i == 0) {
                        m = Material.BEDROCK;
                    }
                    target.sendBlockChange(target.getLocation().clone().add(1, i, 1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(0, i, 1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(-1, i, 1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(-1, i, 0), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(-1, i, -1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(0, i, -1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(0, i, -1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(1, i, -1), m, (byte) 0);
                    target.sendBlockChange(target.getLocation().clone().add(1, i, 0), m, (byte) 0);
                }
                // A beacon directly under the feet and bedrock two blocks up close the cage from
                // below and above.
                target.sendBlockChange(target.getLocation().clone().add(0, -1, 0), Material.BEACON, (byte) 0);
                target.sendBlockChange(target.getLocation().clone().add(0, 2, 0), Material.BEDROCK, (byte) 0);
                // The cage is redrawn every 5 ticks at the player's current position, so it
                // follows them if they move.
                Bukkit.getScheduler().runTaskLater(plugin, this, 5);
            }
        }, 5);
    }

    /**
     * Plays one dragon-death sound to the target, then every 10 ticks launches a random volley of
     * fireworks around them.
     */
    private void fireworks(final Player p, CommandSender sender) {
        p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 1, 1);
        sender.sendMessage("sending fireworks now! :D");

        final Random r = new Random();

        //random list of firework effects
        //random firework types 
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

            @Override
            public void run() {
                FireworkEffect fwe = null;

                if (!p.isValid()) {
                    return;
                }
                if (cancelAllTrolling) {
                    return;
                }
                // n is from 0 to 5. Values 3, 4 and 5 all fall to the default case, so the
                // large-ball volley comes up half the time, and each other case comes up one time
                // in six.
                int n = r.nextInt(6);
                // The power is from 0 to 2. Only case 0 and the default case use it; cases 1 and 2
                // always set power 0.
                int power = r.nextInt(3);
                ArrayList<Firework> fwList = new ArrayList<>();
                switch (n) {
                    case 0:
                        fwe = FireworkEffect.builder().withColor(Color.SILVER).withColor(Color.RED).withColor(Color.RED).withColor(Color.MAROON).withColor(Color.BLUE).withColor(Color.AQUA).withColor(Color.NAVY).withColor(Color.TEAL).withColor(Color.WHITE).withColor(Color.WHITE).with(FireworkEffect.Type.BALL).build();
                        // Each spawn point subtracts a random dx and dz from -10 to 9, and -5 on
                        // y, so the firework appears 5 blocks up and shifted -9 to 10 blocks on x
                        // and z. For example, nextInt giving 3 means subtracting -7, which is x +
                        // 7.
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        // The same effect and power are applied to every firework spawned in this
                        // run, through a read-modify-write of its FireworkMeta.
                        for (Firework fw : fwList) {
                            FireworkMeta data = fw.getFireworkMeta();
                            data.addEffects(new FireworkEffect[]{fwe});
                            data.setPower(power);
                            fw.setFireworkMeta(data);
                        }
                        break;
                    case 1:
                        // Case 1 is the heaviest volley: fifteen red and maroon bursts with
                        // flicker and trail, all at power 0.
                        fwe = FireworkEffect.builder().withColor(Color.RED).withColor(Color.RED).withColor(Color.MAROON).withColor(Color.RED).withColor(Color.MAROON).withColor(Color.RED).withColor(Color.MAROON).with(FireworkEffect.Type.BURST).withFlicker().withTrail().build();
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        for (Firework fw : fwList) {
                            FireworkMeta data = fw.getFireworkMeta();
                            data.addEffects(new FireworkEffect[]{fwe});
                            data.setPower(0);
                            fw.setFireworkMeta(data);
                        }
                        break;
                    case 2:
                        // Case 2 launches five white star fireworks with trails. Setting power to
                        // 0 matches the literal 0 the loop below uses.
                        fwe = FireworkEffect.builder().withColor(Color.WHITE).withColor(Color.WHITE).withColor(Color.WHITE).withColor(Color.WHITE).withColor(Color.SILVER).withColor(Color.WHITE).with(FireworkEffect.Type.STAR).withTrail().build();
                        power = 0;
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        for (Firework fw : fwList) {
                            FireworkMeta data = fw.getFireworkMeta();
                            data.addEffects(new FireworkEffect[]{fwe});
                            data.setPower(0);
                            fw.setFireworkMeta(data);
                        }
                        break;
                    default:
                        // The default case launches three large balls with the same colours as
                        // case 0, at the random power.
                        fwe = FireworkEffect.builder().withColor(Color.SILVER).withColor(Color.RED).withColor(Color.RED).withColor(Color.MAROON).withColor(Color.BLUE).withColor(Color.AQUA).withColor(Color.NAVY).withColor(Color.TEAL).withColor(Color.WHITE).withColor(Color.WHITE).with(FireworkEffect.Type.BALL_LARGE).build();
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        fwList.add(p.getWorld().spawn(p.getLocation().subtract(r.nextInt(20) - 10, -5, r.nextInt(20) - 10), Firework.class));
                        for (Firework fw : fwList) {
                            FireworkMeta data = fw.getFireworkMeta();
                            data.addEffects(new FireworkEffect[]{fwe});
                            data.setPower(power);
                            fw.setFireworkMeta(data);
                        }
                        break;
                }

                // Re-queues the volley every 10 ticks, which is twice a second.
                Bukkit.getScheduler().runTaskLater(plugin, this, 10);
            }
        }, 5);
    }

    /**
     * With no map argument, lists every map name defined in the plugin's config as a ready-to-run
     * command line.
     */
    private void map(Player p, CommandSender sender) {
        sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
        // Each key of getMapLinks() is a name that the three-argument map() accepts.
        for (String key : plugin.getFm().getMapLinks().keySet()) {
            sender.sendMessage("§6=§7 /troll <name> map " + key);
        }
        sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
    }

    /**
     * Gives the target a held map drawn from an image. The argument is either a name from the
     * configured map links, which supplies both the map id and the URL, or a URL used directly
     * with an id derived from its hash.
     */
    private void map(Player p, CommandSender sender, String arg) {
        String url = arg;
        // The hash is narrowed to a short, negated if negative, then subtracted from
        // Short.MAX_VALUE. For example, a hash that narrows to 100 gives id 32767 - 100 = 32667.
        short id = (short)arg.hashCode();
        if(id < 0)
            id *= -1;
        id = (short) (Short.MAX_VALUE - id);
        HashMap<String, Object[]> mapLinks = plugin.getFm().getMapLinks();
        // A configured name replaces both values: entry[0] is read as the map id and entry[1] as
        // the image URL, each converted through its string form.
        if (mapLinks.containsKey(arg)) {
            id = Short.parseShort(mapLinks.get(arg)[0]+"");
            url = mapLinks.get(arg)[1]+"";
        }
        // drop whatever non-map item is in hand.
        ItemStack crap = p.getItemInHand();
        // Any non-map item in the player's hand is dropped at their feet and the hand is emptied,
        // so the map can take its place without the item being lost.
        if (crap.getType() != Material.AIR && crap.getType() != Material.MAP) {
            p.getWorld().dropItem(p.getLocation(), crap);
            p.setItemInHand(new ItemStack(Material.AIR));
        }

        // The server is asked for an existing map with this id before trying to create one.
        MapView mapView = Bukkit.getServer().getMap(id);
        //if no map exists for this id yet, try to create it
        if (mapView == null) {
            boolean success = false;
            int attempts = 0;
            // attempts++ < 2 allows at most two calls to initializeMap, and the loop stops as soon
            // as one of them reports success.
            while (attempts++ < 2 && !success) {
                System.out.println("Attempt to init " + (attempts - 1));
                success = MapRenderObject.initializeMap(id);
            }
            if (!success) {
                sender.sendMessage("§cFailed to initialize map. Try the command again.");
                return;
            }
            // After initialization succeeds, the map is fetched again; a still-missing map is
            // reported to the sender the same way as a failed initialization.
            mapView = Bukkit.getServer().getMap(id);
            if (mapView == null) {
                sender.sendMessage("§cFailed to initialize map. Try the command again.");
                
                return;
                
            }
        }
        if (mapView != null) {
            // Every existing renderer is removed, always taking index 0 until the list is empty,
            // so only the new image renderer draws on this map.
            while (0 < mapView.getRenderers().size()) {
                mapView.removeRenderer(mapView.getRenderers().get(0));
            }

            //add the new renderer and put the map in the user's hand
            MapRenderObject ren = new MapRenderObject(url, true, this.plugin, false);
            mapView.addRenderer(ren);
            // This ItemStack constructor puts the map id into the item's damage value, which
            // selects the map view the held item shows.
            p.setItemInHand(new ItemStack(Material.MAP, 1, (short) mapView.getId()));
            // After the message, the player is teleported in place with yaw 90 and pitch 90, which
            // turns their view straight down at the map in their hand.
            sender.sendMessage("§asent the target the map you asked for.");

            //fix the direction the player is facing
            p.teleport(new Location(p.getLocation().getWorld(), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 90, 90), PlayerTeleportEvent.TeleportCause.PLUGIN);

        }
    }

    /**
     * Sends the command list framed by gold and yellow separator lines; it is shown for bad
     * argument counts and for unknown actions.
     */
    private void printHelp(CommandSender sender) {
        sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
        sender.sendMessage("§6=§e§l LumenTech - Troll Commands");
        sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
        sender.sendMessage("§6=§7 /troll <player> sound");
        sender.sendMessage("§6=§7 /troll <player> map <image url/name of map from config>");
        sender.sendMessage("§6=§7 /troll <player> effects");
        sender.sendMessage("§6=§7 /troll <player> hurt");
        sender.sendMessage("§6=§7 /troll <player> time");
        sender.sendMessage("§6=§7 /troll <player> day");
        sender.sendMessage("§6=§7 /troll <player> night");
        sender.sendMessage("§6=§7 /troll <player> darkness");
        sender.sendMessage("§6=§7 /troll <player> vision");
        sender.sendMessage("§6=§7 /troll <player> drunk");
        sender.sendMessage("§6=§7 /troll <player> achievements");
        sender.sendMessage("§6=§7 /troll <player> portals");
        sender.sendMessage("§6=§7 /troll <player> bedrock");
        sender.sendMessage("§6=§7 /troll <player> lava");
        sender.sendMessage("§6=§7 /troll <player> air");
        sender.sendMessage("§6=§7 /troll fireworks");
        sender.sendMessage("§6=§7 /troll undo/stop");
        sender.sendMessage("§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=§e=§6=");
    }
}
