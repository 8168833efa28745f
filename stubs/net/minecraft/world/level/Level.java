// Stand-in for Minecraft's Level: a dimension with its game time and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class Level {
    private final MinecraftServer server;
    private final boolean clientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    public Level(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.clientSide = clientSide;
    }

    public MinecraftServer getServer() { return server; }
    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public Entity getEntity(int id) { return entities.get(id); }
    public Collection<Entity> getEntities() { return entities.values(); }

    /**
     * Stores the entity before posting the join event and ignores its outcome; NeoForge posts
     * first and adds nothing on a cancelled join.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getId()); }

    public void tick() {
        gameTime++;
        new ArrayList<>(entities.values()).forEach(Entity::tick);
    }
}
