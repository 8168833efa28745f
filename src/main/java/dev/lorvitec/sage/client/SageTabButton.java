/*
 * Draws the right-side tab showing the Sage icon. When it is not the current tab, clicking asks
 * the server to open the invocation page. When it is current, clicks do nothing and the tab stays
 * highlighted.
 */
package dev.lorvitec.sage.client;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class SageTabButton extends SimpleButton {
    public SageTabButton(int left, int top, boolean current) {
        super(left + 233, top + 108, 21, 24, ScreenHelper.RIGHT_TAB, null, Component.literal("Sage: Automatic Invocation"), button -> {
            if (!current) InvocationClient.requestOpen();
        });
        // The always-true check keeps the selected texture offset on whenever this is the current
        // tab.
        if (current) setUvOffsetCheck(() -> true);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float tick) {
        super.renderWidget(graphics, mouseX, mouseY, tick);
        // The icon is scaled from a 32x32 texture down to 16x16 inside the tab.
        graphics.blit(InvocationClient.sageIcon(), getX() + 2, getY() + 4, 16, 16, 0.0F, 0.0F, 32, 32, 32, 32);
    }

    @Override
    public Component getMessage() {
        return Component.literal("Sage: Automatic Invocation");
    }
}
