// Stand-in for the host's ScrollBar: a 6 px wide track beside a list showing a number of rows; the
// wheel or a drag on the track moves the index of the first row shown, within the list's size.
package io.github.manasmods.tensura.client.screen.widgets;

import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ScrollBar {
    private static final ResourceLocation KNOB = ResourceLocation.parse("tensura:textures/gui/scroll_bar.png");
    private static final int KNOB_HEIGHT = 15;
    private final int x;
    private final int y;
    private final int height;
    private final int rows;
    private final IntSupplier size;
    private int listStartIndex;
    private float scrollOffset;
    private boolean scrolling;

    public ScrollBar(int x, int y, int height, int rows, IntSupplier size) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.rows = rows;
        this.size = size;
    }

    private int hidden() { return Math.max(0, size.getAsInt() - rows); }

    public int getListStartIndex() { return listStartIndex; }
    public void setListStartIndex(int index) { listStartIndex = index; }
    public void setScrollOffset(float offset) { scrollOffset = offset; }
    public void setScrolling(boolean scrolling) { this.scrolling = scrolling; }

    private void scrollTo(float offset) {
        scrollOffset = Math.max(0, Math.min(1, offset));
        listStartIndex = Math.round(scrollOffset * hidden());
    }

    /** A click on the track starts a drag, when the list is longer than its rows. */
    public boolean clickedScrollBar(double mouseX, double mouseY) {
        scrolling = hidden() > 0 && mouseX >= x && mouseX < x + 6 && mouseY >= y && mouseY < y + height;
        return scrolling;
    }

    public boolean draggedScrollBar(double mouseY) {
        if (scrolling) scrollTo((float) (mouseY - y - KNOB_HEIGHT / 2.0) / (height - KNOB_HEIGHT));
        return scrolling;
    }

    /** One notch of the wheel moves one row. */
    public boolean scrolledScrollBar(double delta) {
        if (hidden() == 0) return false;
        scrollTo(scrollOffset - (float) delta / hidden());
        return true;
    }

    public void renderScrollBar(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.blit(KNOB, x, y + (int) ((height - KNOB_HEIGHT) * scrollOffset), scrolling ? 6 : 0, 0, 6, KNOB_HEIGHT);
    }
}
