// Stand-in for the host's RenderHelper: centred and shortened text, and a mouse-over test.
package io.github.manasmods.tensura.util.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class RenderHelper {
    public static void drawCenteredText(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        graphics.drawString(font, text.getString(), x + (width - font.width(text.getString())) / 2, y, color);
    }

    /** Cuts the text and ends it with "..." when it is wider than the width. */
    public static void drawShortenedText(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color, boolean shadow) {
        String shown = text.getString();
        if (font.width(shown) > width) {
            while (!shown.isEmpty() && font.width(shown + "...") > width) shown = shown.substring(0, shown.length() - 1);
            shown += "...";
        }
        graphics.drawString(font, shown, x, y, color);
    }

    public static boolean mouseOver(double mouseX, double mouseY, int minX, int maxX, int minY, int maxY) {
        return mouseX >= minX && mouseX < maxX && mouseY >= minY && mouseY < maxY;
    }

    private RenderHelper() {}
}
