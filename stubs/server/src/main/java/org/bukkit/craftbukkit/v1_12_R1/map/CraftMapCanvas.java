package org.bukkit.craftbukkit.v1_12_R1.map;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapView;

/**
 * Stand-in for the host: 128 x 128 pixels a renderer draws on; untouched pixels are transparent.
 */
public class CraftMapCanvas implements MapCanvas {

    private final MapView mapView;
    private final int[] pixels = new int[128 * 128];
    private final boolean[] drawn = new boolean[128 * 128];

    CraftMapCanvas(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void drawImage(int x, int y, Image image) {
        BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        buffered.getGraphics().drawImage(image, 0, 0, null);
        for (int ix = 0; ix < buffered.getWidth() && x + ix < 128; ix++) {
            for (int iy = 0; iy < buffered.getHeight() && y + iy < 128; iy++) {
                int argb = buffered.getRGB(ix, iy);
                if (x + ix >= 0 && y + iy >= 0 && (argb >>> 24) > 127) {
                    // Keeps 24-bit RGB, where CraftBukkit stores map palette colours; as in
                    // Bukkit, pixels with alpha 127 or less stay transparent.
                    pixels[(y + iy) * 128 + x + ix] = argb & 0xFFFFFF;
                    drawn[(y + iy) * 128 + x + ix] = true;
                }
            }
        }
    }

    void paintOnto(int[] picture) {
        for (int i = 0; i < pixels.length; i++) {
            if (drawn[i]) {
                picture[i] = pixels[i];
            }
        }
    }
}
