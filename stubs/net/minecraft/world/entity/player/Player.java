// Stand-in for Minecraft's Player: what the game shows the player, in chat or on the action bar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public final List<String> chat = new ArrayList<>();
    public String actionBar = "";

    protected Player(Level level) { super(level); }

    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) this.actionBar = message.getString();
        else chat.add(message.getString());
    }
}
