// Stand-in for Minecraft's Entity: an id, a level, a position, the sneak key and data attached by
// other mods.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int lastId;
    private final int id = ++lastId;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private boolean shiftKeyDown;
    private boolean removed;
    /** Data other mods attach by key; a client player shares its server player's map. */
    public Map<String, Object> data = new HashMap<>();

    protected Entity(Level level) { this.level = level; }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key, Function<Entity, T> create) { return (T) data.computeIfAbsent(key, ignored -> create.apply(this)); }

    public int getId() { return id; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public Vec3 position() { return position; }
    public void setPos(Vec3 position) { this.position = position; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public void tick() {}
}
