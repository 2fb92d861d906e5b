/*
 * Listener holding the plugin and a set of laggy materials. The constructor fills the set with
 * five fixed types plus every block material whose name ends in _TRAPDOOR.
 */
package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenTech;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.event.Listener;

public class EmergencyListener implements Listener {
	
	private final LumenTech plugin;

    /** Collects the materials considered laggy: sponges, hoppers, chests and all trapdoors.
     * 
     * @param lumenTech the plugin instance
     */
    public EmergencyListener(LumenTech lumenTech) {
        plugin = lumenTech;
        
		// The field initializer at the bottom runs before this body, so laggyMaterials is already
		// an empty set here.
		laggyMaterials.add(Material.SPONGE);
		laggyMaterials.add(Material.HOPPER);
		laggyMaterials.add(Material.CHEST);
		laggyMaterials.add(Material.TRAPPED_CHEST);
		laggyMaterials.add(Material.TRAP_DOOR);

		// The scan covers every Material constant, and trapdoors already in the set are not
		// duplicated by the HashSet.
		Arrays.asList(Material.values()).stream()
		.filter(x -> x.isBlock() && x.name().endsWith("_TRAPDOOR"))
		.iterator().forEachRemaining(x -> laggyMaterials.add(x));
    }
    
    // LAGGY MATERIALS
 	private HashSet<Material> laggyMaterials = new HashSet<Material>();
}
