package com.belrotec.lumentech.listeners;

import com.belrotec.lumentech.LumenTech;

import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.event.Listener;

public class EmergencyListener implements Listener {

  private final LumenTech       plugin;
  private HashSet<Material> laggyMaterials = new HashSet<>();

  public EmergencyListener(LumenTech lumenTech) {
    this.plugin = lumenTech;

    laggyMaterials.add(Material.SPONGE);
    laggyMaterials.add(Material.HOPPER);
    laggyMaterials.add(Material.CHEST);
    laggyMaterials.add(Material.TRAPPED_CHEST);
    laggyMaterials.add(Material.TRAP_DOOR);
  }

}
