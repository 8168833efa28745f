// Stand-in for the host's SimpleButton: a button drawn from a texture (moved down its own height
// while the offset check holds) or as its text, with a tooltip.
package io.github.manasmods.tensura.client.screen.widgets;

import io.github.manasmods.tensura.util.client.RenderHelper;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SimpleButton extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress { void onPress(SimpleButton button); }

    private final int textureWidth;
    private final int textureHeight;
    private final ResourceLocation texture;
    private final Component tooltip;
    private final OnPress onPress;
    private BooleanSupplier renderCheck = () -> true;
    private BooleanSupplier uvOffsetCheck = () -> false;
    private IntSupplier uOffset = () -> 0;
    private IntSupplier vOffset = () -> uvOffsetCheck.getAsBoolean() ? height : 0;

    public SimpleButton(int x, int y, int width, int height, Component message, Component tooltip, OnPress onPress) {
        this(x, y, width, height, 256, 256, null, message, tooltip, onPress);
    }

    public SimpleButton(int x, int y, int width, int height, ResourceLocation texture, Component message, Component tooltip, OnPress onPress) {
        this(x, y, width, height, 256, 256, texture, message, tooltip, onPress);
    }

    public SimpleButton(int x, int y, int width, int height, int textureWidth, int textureHeight, ResourceLocation texture,
                        Component message, Component tooltip, OnPress onPress) {
        super(x, y, width, height, message);
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.texture = texture;
        this.tooltip = tooltip;
        this.onPress = onPress;
    }

    public Component getTooltip() { return tooltip; }
    public void setRenderCheck(BooleanSupplier check) { renderCheck = check; }
    public void setUvOffsetCheck(BooleanSupplier check) { uvOffsetCheck = check; }

    public void overrideUvOffset(IntSupplier u, IntSupplier v) {
        uOffset = u;
        vOffset = v;
    }

    public void onPress() { onPress.onPress(this); }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!renderCheck.getAsBoolean()) return;
        if (texture != null)
            graphics.blit(texture, getX(), getY(), width, height, uOffset.getAsInt(), vOffset.getAsInt(), width, height, textureWidth, textureHeight);
        else if (getMessage() != null)
            RenderHelper.drawCenteredText(graphics, Minecraft.getInstance().font, getMessage(), getX(), getY() + (height - 8) / 2, width, 0xFFFFFF);
    }
}
