// Stand-in for Minecraft's client: the local player, the open screen and the font. The GUI is
// 480 by 270 scaled pixels.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 480, 270);
    }
}
