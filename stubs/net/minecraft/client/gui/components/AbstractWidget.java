// Stand-in for Minecraft's AbstractWidget: a box on a screen that can be hovered, clicked and
// focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's AbstractWidget, this widget cannot be moved, resized or disabled: it has no
 * position setters and no active flag.
 */
public abstract class AbstractWidget {
    protected final int width;
    protected final int height;
    private final int x;
    private final int y;
    private final Component message;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public Component getMessage() { return message; }
    public boolean isHovered() { return isHovered; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = isMouseOver(mouseX, mouseY);
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /**
     * Any mouse button clicks here, with no sound. Minecraft's widget accepts only valid click
     * buttons and plays a sound.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {}
    public boolean charTyped(char character, int modifiers) { return false; }
}
