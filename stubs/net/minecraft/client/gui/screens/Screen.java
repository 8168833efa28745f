// Stand-in for Minecraft's Screen: widgets laid out on init, mouse and key events passed to
// them, Escape closing the screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Font font = Minecraft.getInstance().font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    public abstract void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public List<AbstractWidget> children() { return children; }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        children.clear();
        focused = null;
    }

    /** The first child that takes the click gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget child : List.copyOf(children)) {
            if (!child.mouseClicked(mouseX, mouseY, button)) continue;
            if (focused != null) focused.setFocused(false);
            focused = child;
            child.setFocused(true);
            return true;
        }
        return false;
    }

    /**
     * Release, drag and scroll always return false here and reach no widget, while Minecraft's
     * Screen passes them on to its children.
     */
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    public boolean charTyped(char character, int modifiers) { return focused != null && focused.charTyped(character, modifiers); }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled here; Minecraft's Screen also passes other keys to the focused
        // widget.
        if (keyCode != 256) return false;
        onClose();
        return true;
    }

    public void onClose() { Minecraft.getInstance().setScreen(null); }
}
