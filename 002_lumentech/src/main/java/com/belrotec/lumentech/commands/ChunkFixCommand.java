/*
 * Queues chunk regeneration requests as "world-x-z" strings in a queue shared by all invocations
 * and works through them one at a time, with each success scheduling the next pop on the Bukkit
 * scheduler. A failed regeneration or an unknown world stops the chain, leaving later entries
 * queued until the next command starts it again.
 */
package com.belrotec.lumentech.commands;

import com.belrotec.lumentech.LumenTech;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChunkFixCommand implements CommandExecutor {

	private final LumenTech plugin;
	private final LinkedList<String> queue = new LinkedList<String>();

	public ChunkFixCommand(LumenTech plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(final CommandSender cs, Command cmnd, String label, String[] args) {
		// A missing or non-numeric coordinate prints help before anything is queued.
		try {
			// Parsing the coordinates first means only numeric x and z reach the queue, so
			// deleteChunk can parse them again without failing.
			queue.add(args[0] + "-" + Integer.parseInt(args[1]) + "-" + Integer.parseInt(args[2]));
			deleteChunk(cs);
			Bukkit.getWorld(args[0]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
			printHelp(cs);
		}
		return false;
	}

	// Entries are "world-x-z", where x and z may be negative ("world--1-5"); each successful
	// regeneration schedules the next one a second later.
	public void deleteChunk(final CommandSender cs) {
		if (!queue.isEmpty()) {
			String pop = queue.pop();
			String[] split = pop.split("(?<!-)-");
			final World world = Bukkit.getWorld(split[0]);
			// Size is read after the pop, so it counts the entries still waiting behind this one.
			cs.sendMessage(queue.size() + "remaining.");
			if (world == null) {
				cs.sendMessage("World not found. " + split[0]);
			} else {
				cs.sendMessage("§7Regenerating chunk..." + pop);
				if (world.regenerateChunk(Integer.parseInt(split[1]), Integer.parseInt(split[2]))) {
					cs.sendMessage("§aRegenerated chunk!" + pop);
					Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
						@Override
						public void run() {
							deleteChunk(cs);
						}
					}, 20);
				} else {
					cs.sendMessage("§cFailed to regenerate chunk!" + pop);
				}
			}
		}
	}

	public void printHelp(CommandSender cs) {
		cs.sendMessage("§c/chunkfix <world> <x> <z>");
	}
}
