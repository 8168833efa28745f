// Stand-in for the host's SimpleScreen: a centred image of fixed size; its background draws the
// widgets, then the hovered button's tooltip is drawn.
package io.github.manasmods.tensura.client.screen.templates;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's Screen.renderBackground, which draws the screen's backdrop, this stub's
 * renderBackground draws the widgets.
 */
public abstract class SimpleScreen extends Screen {
    private final int imageWidth;
    private final int imageHeight;
    protected int guiLeft;
    protected int guiTop;

    protected SimpleScreen(Component title, int imageWidth, int imageHeight) {
        super(title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        guiLeft = (width - imageWidth) / 2;
        guiTop = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderWidgets(graphics, mouseX, mouseY, partialTick);
    }

    protected void renderWidgets(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        children().forEach(widget -> widget.render(graphics, mouseX, mouseY, partialTick));
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (AbstractWidget widget : children())
            if (widget.isMouseOver(mouseX, mouseY) && widget instanceof SimpleButton button && button.getTooltip() != null)
                graphics.drawString(font, button.getTooltip().getString(), mouseX, mouseY - 12, 0xFFFFFF);
    }
}
