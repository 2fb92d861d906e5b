/*
 * Reports where a named player is and can clear up the area around them. The name in the first
 * argument is resolved through STATIC, then turned into a Player through STATIC_CRAFTBUKKIT, but
 * only while STATIC.isCraftbukkitWorking holds. The reply gives block coordinates, world, chunk
 * and region file name. Player senders get clickable chat components and other senders get plain
 * text. An optional second argument, -deletefile or -fixchunks, needs the ALL permission: it
 * either renames the region file or runs ChunkFixer. ChunkFixer counts and clears blocks against
 * the laggyMaterials set, which the constructor fills.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;
import com.belrotec.lumentech.STATIC;
import com.belrotec.lumentech.STATIC_CRAFTBUKKIT;

import java.io.File;
import java.util.Arrays;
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

/** Returns the location of an offline player using Bukkit's OfflinePlayer.
 */
public class OfflineLocationCommand implements CommandExecutor {

    @SuppressWarnings("unused")
	private final LumenTech plugin;

    /**
     * The laggyMaterials field initializer runs before this body, so the set exists here even
     * though it is declared further down the class.
     */
    public OfflineLocationCommand(LumenTech lumenTech) {
        plugin = lumenTech;
        
        // Five fixed types start the set. The scan below then adds every block material whose name
        // ends in _TRAPDOOR, and the HashSet ignores any repeats.
        laggyMaterials.add(Material.SPONGE);
		laggyMaterials.add(Material.HOPPER);
		laggyMaterials.add(Material.CHEST);
		laggyMaterials.add(Material.TRAPPED_CHEST);
		laggyMaterials.add(Material.TRAP_DOOR);

		Arrays.asList(Material.values()).stream()
		.filter(x -> x.isBlock() && x.name().endsWith("_TRAPDOOR"))
		.iterator().forEachRemaining(x -> laggyMaterials.add(x));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // PERMISSION CHECK
        if(!STATIC.USER_HAS_PERMISSION(sender, STATIC.PERMISSION.OFFLINE_LOCATION.node)){
            // Returning true here as well stops Bukkit from printing the command's usage text
            // after the denial.
            sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.OFFLINE_LOCATION.node));
            return true;
        }

        // COMMAND
        try
        {
        	// LOOKUP PLAYER
            OfflinePlayer offlinePlayer = STATIC.getOfflinePlayer(args[0]);
            
            // PLAYER EVALUATION
            Player pTarget = null;
            // pTarget stays null when the name does not resolve or the CraftBukkit helper is not
            // working, and both cases end in the "not available" reply.
            if(offlinePlayer != null && STATIC.isCraftbukkitWorking){
            	pTarget = STATIC_CRAFTBUKKIT.getPlayer(offlinePlayer);
            }
            // IF PLAYER WAS FOUND
            if(pTarget != null){
            	// LOCATION INFORMATION
            	Location loc = pTarget.getLocation();
        		
            	// Block coordinates are the floored position, so x = -0.5 reports as -1.
            	String xyzStr = loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ();
        		String wStr = loc.getWorld().getName();

        		// CHUNK INFORMATION
        		Chunk chunk = loc.getChunk();
            	// These chunk coordinates also build the region name. For example, chunk (-1, 33)
            	// gives floorDiv values -1 and 1, so r.-1.1.mca, where plain division would give 0
            	// for -1.
            	String chunkStr = "<Chunk> = " + chunk.getX() + " " + chunk.getZ();
            	
            	//QUERYING PLAYER'S LOCATION
                sender.sendMessage("§dLocation of " + pTarget.getName() + ":");
                
                // GET THE REGION FILE NAME (FLOORED SO NEGATIVE CHUNKS MAP TO NEGATIVE REGIONS)
            	String regionFileStr = "r." + Math.floorDiv(chunk.getX(), 32) + "." + Math.floorDiv(chunk.getZ(), 32) + ".mca";

                // SEND MESSAGE
                if(sender instanceof Player){
                	// CAST TO PLAYER
                	Player pSender = (Player)sender;
                	// OBTAIN SPIGOT
                	Player.Spigot spigotPlayer;
                	// MESSAGE
                	TextComponent text;
                	
                	// One TextComponent variable is reused for three messages, and each new
                	// component replaces the last after it has been sent. RUN_COMMAND here
                	// teleports at once on click.
                	text = new TextComponent("xyzw: " + xyzStr + " " + wStr);
                	text.setColor(ChatColor.LIGHT_PURPLE);
                	text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to teleport to the location.").create()));
                	text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tploc " + xyzStr + " " + wStr));
                	
                	// spigot() exposes the sendMessage overload that takes BaseComponents, which
                	// plain CommandSender.sendMessage lacks.
                	spigotPlayer = pSender.spigot();
                	spigotPlayer.sendMessage(text);
                	
                	text = new TextComponent("Chunk: " + chunkStr);
                	text.setColor(ChatColor.LIGHT_PURPLE);
                	text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to \"delete\" the bad chunks at this location.").color(ChatColor.DARK_RED).create()));
                	// SUGGEST_COMMAND only puts the text in the chat box, so the destructive
                	// -fixchunks action still needs the player to press enter.
                	text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,"/oloc " + pTarget.getName() + " -fixchunks"));
                	
                	spigotPlayer.sendMessage(text);
                	
                	text = new TextComponent("Region File: " + regionFileStr);
                	text.setColor(ChatColor.LIGHT_PURPLE);
                	text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to \"delete\" the region file.").color(ChatColor.DARK_RED).create()));
                	text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,"/oloc " + pTarget.getName() + " -deletefile"));
                	
                	spigotPlayer.sendMessage(text);
                }
                else{
                	// PLAIN TEXT FOR NON-PLAYER SENDERS
                	sender.sendMessage("xyzw: " + xyzStr + " " + wStr);
                	// Console and other non-player senders cannot click, so they get the same
                	// three facts as plain lines.
                	sender.sendMessage("Chunk: " + chunkStr);
                	sender.sendMessage("Region File: " + regionFileStr);
                }
                
            	// DELETE REGION FILE
    			if(args.length == 2 && args[1].equals("-deletefile")){
                    // CHECK PERMISSIONS
    				if(STATIC.USER_HAS_PERMISSION(sender, STATIC.PERMISSION.ALL.node)){
    					// FLAG REGION FILE
    					File file = new File("./" + wStr + "/region/" + regionFileStr);
    					// The path is relative to the server's working directory, for example
    					// ./world/region/r.0.0.mca. The file is renamed with a .<millis>.deleted
    					// suffix rather than removed, so it can be restored.
    					if(file.exists()){
    						file.renameTo(new File(file.getPath() + "." + System.currentTimeMillis() + ".deleted"));
    						sender.sendMessage("§cDeleted the region file: " + regionFileStr);
    					}
    					else{
    						sender.sendMessage("§cCould not find the region file to rename. I mean... to delete.");
    					}
    				}
    				else{
    					// The region actions need the ALL permission on top of OFFLINE_LOCATION,
    					// which was checked at the start.
    					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.ALL.node));
    				}
    			}
    			else if(args.length == 2 && args[1].equals("-fixchunks")){
                    // CHECK PERMISSIONS
    				if(STATIC.USER_HAS_PERMISSION(sender, STATIC.PERMISSION.ALL.node)){
    					// FIX THE CHUNK
    					if(chunk.load(false)){
    						// load(false) refuses to generate a missing chunk, so ChunkFixer only
    						// runs on a chunk that already exists. Its result is not used.
    						ChunkFixer(chunk);
    					}
    				}
    				else{
    					sender.sendMessage(STATIC.TELL_USER_PERMISSION_THEY_LACK(STATIC.PERMISSION.ALL.node));
    				}
    			}
            }
            else{
            	// PLAYER NOT FOUND
            	sender.sendMessage("§cThat player is not available.");
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // With no arguments, args[0] throws and lands here, which turns an empty /oloc into
            // the help text.
            printHelp(sender);
        }

        return true;
    }

    private void printHelp(CommandSender sender) {
        sender.sendMessage("§c/oloc <playername>");
        sender.sendMessage("§c/oloc <playername> [-df]");
    }
    
    // LAGGY MATERIALS
	private HashSet<Material> laggyMaterials = new HashSet<Material>();
    
	/** Clears tile entities and laggy blocks from a chunk that exceeds the limits.
	 * 
	 * @param chunk The chunk we want to fix.
	 * @return Always false.
	 */
	private boolean ChunkFixer(Chunk chunk)
	{
		// The same load(false) guard applies here: if the chunk cannot be loaded without
		// generating it, nothing is checked and false is returned.
		if(chunk.isLoaded() || chunk.load(false))
		{
			// MAXIMUM NUMBER OF TILE ENTITIES IN SINGLE CHUNK
			int MAX_TILE_ENTS = 40000;

			// MAXIMUM NUMBER OF LAGGY BLOCKS IN SINGLE CHUNK
			int MAX_LAGGY_BLOCKS = 10000;

			// TILE ENTITIES
			if(chunk.getTileEntities().length > MAX_TILE_ENTS)
			{
				// LOG
				Bukkit.broadcastMessage("§4Chunk has more than maximum number of tile entities allowed. Clearing the chunk."
						+ chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ());

				// DEBUG
				Bukkit.broadcastMessage("§cTileEnts=" + chunk.getTileEntities().length + "/" + MAX_TILE_ENTS);

				// CLEAR THE TILE ENTS
				for(BlockState blockState : chunk.getTileEntities())
				{
					blockState.setType(Material.AIR);
				}

				// LOG FINISHED
				Bukkit.broadcastMessage("§4Finished the chunk." 
						+ chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ());
			}

			// LAGGY BLOCKS TO EVALUATE
			int laggyBlocks = 0;

			// BLOCK & MATERIAL
			Block block = null;
			// block and material are reused on every pass of the three loops below instead of
			// being declared inside them.
			Material material = Material.AIR;

			// EVALUATE THE BLOCKS
			for(int x = 0; x < 16; x++)
			{
				for(int z = 0; z < 16; z++)
				{
					// This counts 16 × 16 × 256 = 65,536 positions per chunk, and a second full
					// pass follows only when the limit is exceeded.
					for(int y = 0; y < 256; y++)
					{
						// OBTAIN BLOCK
						block = chunk.getBlock(x,y,z);

						// GET TYPE
						material = block.getType();

						// COUNT ALL LAGGY BLOCKS
						if(material != Material.AIR && material.isBlock() && laggyMaterials.contains(material))
						{
							laggyBlocks++;
						}
					}
				}
			}

			// LAGGY BLOCKS
			if(laggyBlocks > MAX_LAGGY_BLOCKS)
			{
				// LOG / DEBUG
				Bukkit.broadcastMessage("§4Chunk has more than maximum number of laggy blocks allowed. Clearing the chunk.");
				// The test is strictly greater than the limit, so 10,000 laggy blocks are left
				// alone and 10,001 trigger clearing.
				Bukkit.broadcastMessage("§cLaggyBlocks=" + laggyBlocks + "/" + MAX_LAGGY_BLOCKS);

				// EVALUATE THE BLOCKS
				for(int x = 0; x < 16; x++)
				{
					for(int z = 0; z < 16; z++)
					{
						for(int y = 0; y < 256; y++)
						{
							// OBTAIN BLOCK
							block = chunk.getBlock(x,y,z);

							// GET TYPE
							material = block.getType();

							// CLEAR ALL LAGGY BLOCKS
							if(material != Material.AIR && material.isBlock() && laggyMaterials.contains(material))
							{
								// The false argument skips physics updates, so neighbouring blocks
								// are not notified while many blocks are set to air at once.
								block.setType(Material.AIR, false);
							}
						}
					}
				}
			}
		}

		// Callers cannot tell from the result whether anything was cleared.
		return false;
	}
}
