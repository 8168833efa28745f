// Stand-in for the host's ExpandedEditBox: a text box that takes typed characters while focused
// and tells its responder each new value; it shows its hint while empty and unfocused.
package io.github.manasmods.tensura.client.screen.widgets;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ExpandedEditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder = value -> {};
    private boolean bordered = true;

    public ExpandedEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value;
        responder.accept(value);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused()) return false;
        setValue(value + character);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int inset = bordered ? 4 : 0;
        graphics.drawString(font, value.isEmpty() && !isFocused() ? hint.getString() : value, getX() + inset, getY() + inset, 0xFFFFFF);
    }
}
