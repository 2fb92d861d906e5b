package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.STATIC_CRAFTBUKKIT;

import java.io.File;
import java.util.HashSet;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shows a named player's block position, world, chunk and region file. With a second argument and
 * the ALL node, it can also rename that region file or clear laggy blocks in the chunk.
 */
public class OfflineLocationCommand implements CommandExecutor {
    
    private final LumenTech plugin;
    
    public OfflineLocationCommand(LumenTech plugin) {
        this.plugin = plugin;
        
        // ChunkFixer counts and clears only these materials. The field initializer has already
        // created the set before this body runs.
        laggyMaterials.add(Material.SPONGE);
        laggyMaterials.add(Material.HOPPER);
        laggyMaterials.add(Material.CHEST);
        laggyMaterials.add(Material.TRAPPED_CHEST);
        laggyMaterials.add(Material.TRAP_DOOR);
    }
    
    @Override
    public boolean onCommand(CommandSender cs, Command command, String label, String[] args) {

        if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.OFFLINE_LOCATION.node)) {
            try {
                // A missing args[0] throws ArrayIndexOutOfBoundsException, which is caught below
                // to print the help text.
                OfflinePlayer op = STATIC.getOfflinePlayer(args[0]);
                // The target is only looked up through STATIC_CRAFTBUKKIT when
                // isCraftbukkitWorking is set. Otherwise it stays null and the sender is told the
                // player is not available.
                Player pTarget = op != null && STATIC.isCraftbukkitWorking ? STATIC_CRAFTBUKKIT.getPlayer(op) : null;
                if (pTarget != null) {
                    Location loc = pTarget.getLocation();
                    String xyzStr = "" + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ();
                    String wStr = loc.getWorld().getName();
                    Chunk chunk = loc.getChunk();
                    String chunkStr = "<Chunk> = " + chunk.getX() + " " + chunk.getZ();

                    cs.sendMessage("§dLocation of " + pTarget.getName() + ":");
                    // Region files hold 32x32 chunks; shift floors negative coordinates correctly.
                    String regionFileStr = "r." + (chunk.getX() >> 5) + "." + (chunk.getZ() >> 5) + ".mca";
                    if (cs instanceof Player) {
                        Player pSender = (Player)cs;
                        TextComponent text = new TextComponent("xyzw: " + xyzStr + " " + wStr);
                        text.setColor(ChatColor.LIGHT_PURPLE);
                        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to teleport to the location.").create()));
                        // Runs /tploc with x y z followed by the world, in the same order as
                        // xyzStr and wStr.
                        text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tploc " + xyzStr + " " + wStr));
                        
                        Player.Spigot spigotPlayer = pSender.spigot();
                        spigotPlayer.sendMessage(text);
                        
                        text = new TextComponent("Chunk: " + chunkStr);
                        text.setColor(ChatColor.LIGHT_PURPLE);
                        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to \"delete\" the bad chunks at this location.").color(ChatColor.DARK_RED).create()));
                        // SUGGEST_COMMAND only fills the chat box, so the sender must still press
                        // enter before anything destructive runs.
                        text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/oloc " + pTarget.getName() + " -fixchunks"));
                        spigotPlayer.sendMessage(text);
                       
                        text = new TextComponent("Region File: " + regionFileStr);
                        text.setColor(ChatColor.LIGHT_PURPLE);
                        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to \"delete\" the region file.").color(ChatColor.DARK_RED).create()));
                        text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/oloc " + pTarget.getName() + " -deletefile"));
                        spigotPlayer.sendMessage(text);
                    } else {
                        cs.sendMessage("xyzw: " + xyzStr + " " + wStr);
                        cs.sendMessage("Chunk: " + chunkStr);
                        cs.sendMessage("Region File: " + regionFileStr);
                    }
                    
                    // Only the exact, case-sensitive second argument matches here. The location
                    // lines above are always sent first.
                    if (args.length == 2 && args[1].equals("-deletefile")) { // "delete" the region file by renaming it out of the way
                        if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.ALL.node)) {
                            // The path is relative to the server's working directory and expects a
                            // world folder named after the world.
                            File f = new File("./" + wStr + "/region/" + regionFileStr);
                            if (f.exists()) {
                                // The millisecond suffix gives each renamed copy its own name, so
                                // renaming again never collides.
                                f.renameTo(new File(f.getPath() + "." + System.currentTimeMillis() + ".deleted"));
                                cs.sendMessage("§cDeleted the region file: " + regionFileStr);
                            } else {
                                cs.sendMessage("§cCould not find the region file to rename. I mean... to delete.");
                            }
                        } else {
                            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.ALL.node));
                        }
                    } else if (args.length == 2 && args[1].equals("-fixchunks")) { // try to load and run the chunk fixer on the chunk.
                        if (STATIC.USER_HAS_PERMISSION(cs, STATIC.PERMISSION.ALL.node)) {
                            // Passing false loads the chunk without generating it.
                            if (chunk.load(false)) {
                                ChunkFixer(chunk);
                            }
                        } else {
                            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.ALL.node));
                        }
                    }

                } else {
                    cs.sendMessage("§cThat player is not available.");
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                printHelp(cs);
            }
        } else {
            cs.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.OFFLINE_LOCATION.node));
        }
        
        // Always returns true, so Bukkit never adds its own usage message.
        return true;
    }
    
    private void printHelp(CommandSender cs) {
        cs.sendMessage("§c/oloc <playername>");
        cs.sendMessage("§c/oloc <playername> [-df]");
    }

    private HashSet<Material> laggyMaterials = new HashSet<Material>();
    
    /**
     * Runs two passes. Over 40000 tile entities, each tile entity's state is set to AIR. Then
     * blocks of laggyMaterials are counted over 16 x 16 x 256 = 65536 positions, and above 10000
     * they are all set to AIR. Returns false on every path.
     */
    private boolean ChunkFixer(Chunk c) {
        if (c.isLoaded() || c.load(false)) {
            int MAX_TILE_ENTS = 40000;
            int MAX_LAGGY_BLOCKS = 10000;

            if (c.getTileEntities().length > MAX_TILE_ENTS) {
                Bukkit.broadcastMessage("§4Chunk has more than maximum number of tile entities allowed. Clearing the chunk." + c.getWorld().getName() + "," + c.getX() + "," + c.getZ());
                Bukkit.broadcastMessage("§cTileEnts=" + c.getTileEntities().length + "/" + MAX_TILE_ENTS);
                for (BlockState bs : c.getTileEntities()) {
                    bs.setType(Material.AIR);
                }
                Bukkit.broadcastMessage("§4Finished the chunk." + c.getWorld().getName() + "," + c.getX() + "," + c.getZ());
            }

            int laggyBlocks = 0;
            Block b = null;
            Material m = Material.AIR;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // Only heights 0 to 255 are scanned.
                    for (int y = 0; y < 256; y++) {
                        b = c.getBlock(x, y, z);
                        m = b.getType();
                        if (m != Material.AIR && m.isBlock() == true && laggyMaterials.contains(m)) {
                            laggyBlocks++;
                        }
                    }
                }
            }
            if (laggyBlocks > MAX_LAGGY_BLOCKS) {
                Bukkit.broadcastMessage("§4Chunk has more than maximum number of laggy blocks allowed. Clearing the chunk.");
                Bukkit.broadcastMessage("§cLaggyBlocks=" + laggyBlocks + "/" + MAX_LAGGY_BLOCKS);
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        for (int y = 0; y < 256; y++) {
                            b = c.getBlock(x, y, z);
                            m = b.getType();
                            if (m != Material.AIR && m.isBlock() == true && laggyMaterials.contains(m)) {
                                // Passing false skips physics updates, so neighbouring blocks are
                                // not triggered while the chunk is cleared.
                                b.setType(Material.AIR, false);
                            }
                        }
                    }
                }
            }
            
        }
        return false;
    }
    
}
