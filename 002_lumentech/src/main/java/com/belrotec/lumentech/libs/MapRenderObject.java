package com.belrotec.lumentech.libs;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import net.minecraft.server.v1_12_R1.WorldMap;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;

/**
 * Draws the image at a URL on a map. The image is fetched on the first render, scaled to the
 * 128 x 128 map, and kept.
 */
public class MapRenderObject extends MapRenderer {

    private final String url;
    private final Plugin plugin;
    private boolean loaded;
    private Image image;

    /**
     * @param loaded whether the image has been fetched already; false fetches it on first render.
     */
    public MapRenderObject(String url, boolean contextual, Plugin plugin, boolean loaded) {
        super(contextual);
        this.url = url;
        this.plugin = plugin;
        this.loaded = loaded;
    }

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        if (!loaded) {
            loaded = true;
            try {
                BufferedImage original = ImageIO.read(new URL(url));
                if (original != null) {
                    BufferedImage scaled = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = scaled.createGraphics();
                    g.drawImage(original, 0, 0, 128, 128, null);
                    g.dispose();
                    image = scaled;
                }
            } catch (IOException ex) {
                plugin.getLogger().warning("LumenTech could not load the map image " + url + ": " + ex);
            }
        }
        if (image != null) {
            canvas.drawImage(0, 0, image);
        }
    }

    /**
     * Makes the map with this id exist in the main world, so Bukkit.getServer().getMap(id) finds it.
     *
     * @return whether the map exists now.
     */
    public static boolean initializeMap(short id) {
        WorldServer world = ((CraftServer) Bukkit.getServer()).getServer().getWorldServer(0);
        String key = "map_" + id;
        if (world.a(WorldMap.class, key) == null) {
            world.a(key, new WorldMap(key));
        }
        return world.a(WorldMap.class, key) != null;
    }
}
