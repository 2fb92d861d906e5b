package org.bukkit.craftbukkit.v1_12_R1.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.v1_12_R1.WorldMap;

import org.bukkit.entity.Player;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/**
 * Stand-in for the host: a map, its renderers and the pictures they drew. getRenderers() is the
 * live list.
 */
public class CraftMapView implements MapView {

    private final WorldMap worldMap;
    private final List<MapRenderer> renderers = new ArrayList<>();
    private final Map<MapRenderer, Map<Player, CraftMapCanvas>> canvases = new WeakHashMap<>();

    public CraftMapView(WorldMap worldMap) {
        this.worldMap = worldMap;
        renderers.add(new CraftMapRenderer());
    }

    @Override
    public short getId() {
        return Short.parseShort(worldMap.id.substring("map_".length()));
    }

    @Override
    public List<MapRenderer> getRenderers() {
        return renderers;
    }

    @Override
    public void addRenderer(MapRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
            renderer.initialize(this);
        }
    }

    @Override
    public boolean removeRenderer(MapRenderer renderer) {
        canvases.remove(renderer);
        return renderers.remove(renderer);
    }

    /**
     * Has every renderer draw for the player (a contextual renderer on that player's own canvas)
     * and returns the picture the player is sent, 128 x 128 RGB values, later renderers on top.
     */
    public synchronized int[] render(Player player) {
        int[] picture = new int[128 * 128];
        for (MapRenderer renderer : new ArrayList<>(renderers)) {
            CraftMapCanvas canvas = canvases.computeIfAbsent(renderer, r -> new WeakHashMap<>())
                    .computeIfAbsent(renderer.isContextual() ? player : null, p -> new CraftMapCanvas(this));
            renderer.render(this, canvas, player);
            canvas.paintOnto(picture);
        }
        return picture;
    }
}
