// Stand-in for Minecraft's GuiGraphics: nothing is rendered; the text and textures a screen draws
// are recorded with their positions, so they can be read back. Scissor areas are ignored.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** A drawn text, or a drawn texture as "path u,v widthxheight". */
    public record Drawn(int x, int y, String text) {}

    public final List<Drawn> texts = new ArrayList<>();
    public final List<Drawn> textures = new ArrayList<>();

    public void drawString(Font font, String text, int x, int y, int color) { texts.add(new Drawn(x, y, text)); }
    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) { drawString(font, text.text(), x, y, color); }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, width, height, u, v, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                     int textureWidth, int textureHeight) {
        textures.add(new Drawn(x, y, texture.path() + " " + (int) u + "," + (int) v + " " + width + "x" + height));
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {}
    public void disableScissor() {}
}
