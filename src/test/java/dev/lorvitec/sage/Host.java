/*
 * Sets up the mod once per JVM in the static block. That block wraps the network client handler so
 * each client-bound state payload is recorded in STATES before the earlier handler runs. Each
 * instance makes its own server and player and teaches every tensura skill. It then binds the
 * client player to that server player, closes any open screen and empties STATES, so counts start
 * at zero for the newest Host. The helpers wrap skill lookup, commands, ticks, key presses, saving
 * a selection, clicks and reading screen text.
 */
package dev.lorvitec.sage;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The host's part, as the example does it: the mod once per JVM, then a server with one player per test. */
final class Host {
    /**
     * Static and shared by all Hosts; it holds only payloads since the latest Host was built.
     */
    static final List<CompoundTag> STATES = new ArrayList<>();

    static {
        var modBus = BusBuilder.builder().build();
        new SageInvocationMod(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        // The earlier handler is kept so the wrapper passes each payload on instead of replacing
        // client behaviour.
        Consumer<CompoundTag> client = InvocationNetwork.clientHandler;
        InvocationNetwork.clientHandler = data -> {
            STATES.add(data);
            client.accept(data);
        };
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerPlayer player = server.addPlayer();
    final Minecraft client = Minecraft.getInstance();

    Host() {
        // Only tensura skills are learned here; tests teach their own skills through learn.
        SkillAPI.getSkillRegistry().keySet().stream().filter(id -> id.namespace().equals("tensura")).forEach(this::learn);
        client.player = new LocalPlayer(new Level(server, true), player);
        client.setScreen(null);
        STATES.clear();
    }

    /** Skills the tests register themselves are under other namespaces, learned by the tests that use them. */
    static ManasSkill register(String id, ManasSkill skill) {
        // Registers only when the id is free, so later calls with the same id reuse and return the
        // first skill, not the argument.
        if (SkillAPI.getSkillRegistry().get(ResourceLocation.parse(id)) == null) SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), skill);
        return SkillAPI.getSkillRegistry().get(ResourceLocation.parse(id));
    }

    void learn(ResourceLocation id) { SkillAPI.getSkillsFrom(player).learnSkill(new ManasSkillInstance(SkillAPI.getSkillRegistry().get(id))); }

    ManasSkillInstance skill(String id) { return SkillAPI.getSkillsFrom(player).getSkill(ResourceLocation.parse(id)).orElseThrow(); }

    int command(String line) { return server.performCommand(player, line); }

    void tick(int ticks) { for (int i = 0; i < ticks; i++) server.tickServer(); }

    boolean press(String id, int mode) {
        ManasSkill skill = skill(id).getSkill();
        // The slot from AbilityStorage supplies the key number for the given mode.
        return SkillAPI.getSkillsFrom(player).startHoldSkill(skill(id), AbilityStorage.of(player).slot(skill, mode), mode);
    }

    /** Saves the selection as the page would, enabled. */
    boolean select(String... keys) { return InvocationSettings.save(player, true, List.of(keys)); }

    void click(double x, double y) {
        client.screen.mouseClicked(x, y, 0);
        // Releases only if the click left a screen open.
        if (client.screen != null) client.screen.mouseReleased(x, y, 0);
    }

    /** The open screen's text, one drawn string a line. */
    String screen() {
        GuiGraphics graphics = new GuiGraphics();
        // Renders with the pointer at 0, 0 and joins strings in draw order, unsorted.
        client.screen.render(graphics, 0, 0, 0);
        return graphics.texts.stream().map(GuiGraphics.Drawn::text).collect(Collectors.joining("\n"));
    }
}
