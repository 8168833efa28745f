/*
 * Runs the Sage invocation mod from the console. It builds the mod on a fresh mod bus and posts
 * the payload-registration event. It then starts a server with one player, teaches that player
 * every registered skill, and links the client's local player to it. After printing Sage's modes,
 * it hands each input line to run, which treats the first word as a server command, skill action,
 * input event on the open screen, or report. After each line the player's chat is printed and
 * cleared, and any change of client screen is reported. The server, the player and the last
 * pointer position are static state shared by every command.
 */
package dev.lorvitec.sage.example;

import dev.lorvitec.sage.SageInvocationMod;
import dev.lorvitec.sage.client.InvocationPageHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.client.screen.AbilityCategoriesScreen;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The host's part, as the game and its loader would do it: boots the stand-in, constructs the mod
 * with its mod bus, starts the server with one player who has learned Sage and the host's skills,
 * then runs the lines of standard input (see the README) until it ends.
 */
public final class Example {
    /**
     * The one client instance; commands read and replace its screen, and main sets its player.
     */
    private static final Minecraft CLIENT = Minecraft.getInstance();
    /**
     * Assigned once in main before the first call to run, which relies on both being set.
     */
    private static MinecraftServer server;
    private static ServerPlayer player;
    /**
     * Last pointer position, updated by click and scroll and reused by printScreen, so
     * hover-dependent text matches where the pointer last was.
     */
    private static int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        // The mod is constructed before the event is posted, so its handlers are on the bus when
        // RegisterPayloadHandlersEvent arrives.
        IEventBus modBus = BusBuilder.builder().build();
        new SageInvocationMod(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        server = new MinecraftServer();
        player = server.addPlayer();
        // Each id goes through run's learn case, so an id that fails prints an error line instead
        // of ending startup.
        SkillAPI.getSkillRegistry().keySet().forEach(id -> run("learn " + id));
        CLIENT.player = new LocalPlayer(new Level(server, true), player);
        // Throws NoSuchElementException and ends startup if tensura:sage was not learned.
        ManasSkillInstance sage = skills().getSkill(ResourceLocation.parse("tensura:sage")).orElseThrow();
        // Prints index, id and name for every mode, e.g. mode 1 as automatic_invocation "Automatic
        // Invocation".
        for (int mode = 0; mode < sage.getModes(); mode++)
            System.out.println("Sage mode " + mode + ": " + sage.getSkill().getModeId(sage, mode) + " \"" + sage.getSkill().getModeName(sage, mode) + "\"");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends only at end of input, when readLine returns null.
        for (String line; (line = in.readLine()) != null; ) {
            // The # check runs on the untrimmed line, so an indented # line is run, not skipped.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Captured before running so only a change of screen identity is reported, not
            // re-renders of the same screen.
            Screen before = CLIENT.screen;
            run(line.trim());
            player.chat.forEach(message -> System.out.println("chat: " + message));
            // Clearing after printing keeps each chat message from appearing more than once.
            player.chat.clear();
            if (CLIENT.screen != before) System.out.println("screen: " + (CLIENT.screen == null ? "closed" : CLIENT.screen.getClass().getSimpleName()
                    + (CLIENT.screen instanceof InvocationPageHost host && host.sage$getPage() != null ? " with the Automatic Invocation page" : "")));
        }
    }

    /**
     * Looked up on each call rather than cached, so forget and learn are seen at once.
     */
    private static SkillStorage skills() { return SkillAPI.getSkillsFrom(player); }

    private static ManasSkillInstance skill(String id) {
        // The IllegalArgumentException is caught in run and printed as an error line.
        return skills().getSkill(ResourceLocation.parse(id)).orElseThrow(() -> new IllegalArgumentException("not learned: " + id));
    }

    /**
     * Any RuntimeException from a line is printed and the session goes on. That covers a missing
     * word, a bad number, or no open screen for click, scroll or type.
     */
    private static void run(String line) {
        String[] word = line.split(" ");
        try {
            // Any line starting with / goes to the command case whatever follows; the slash is
            // removed before performCommand.
            switch (line.startsWith("/") ? "/" : word[0]) {
                case "/" -> server.performCommand(player, line.substring(1));
                case "learn" -> skills().learnSkill(new ManasSkillInstance(SkillAPI.getSkillRegistry().get(ResourceLocation.parse(word[1]))));
                case "forget" -> skills().forgetSkill(ResourceLocation.parse(word[1]));
                // A bare "tick" ticks once; a count of 0 or below ticks nothing.
                case "tick" -> { for (int i = word.length > 1 ? Integer.parseInt(word[1]) : 1; i > 0; i--) server.tickServer(); }
                case "press" -> {
                    ManasSkillInstance instance = skill(word[1]);
                    int mode = Integer.parseInt(word[2]);
                    // The slot from AbilityStorage gives the key number for this skill and mode; a
                    // false result from startHoldSkill means the host declined the hold.
                    if (!skills().startHoldSkill(instance, AbilityStorage.of(player).slot(instance.getSkill(), mode), mode))
                        System.out.println("the host refused to start " + word[1]);
                }
                case "release" -> {
                    ManasSkillInstance instance = skill(word[1]);
                    // Only the first held entry of the same skill with a key number of 0 or more
                    // is released, using that entry's key and mode; if none matches, nothing
                    // happens.
                    skills().getHeldSkills().stream().filter(held -> held.getSkill() == instance.getSkill() && held.getKeyNumber() >= 0).findFirst()
                            .ifPresent(held -> skills().handleSkillRelease(instance, held.getKeyNumber(), held.getMode(), false));
                }
                // Any word other than "on" turns sneaking off.
                case "sneak" -> player.setShiftKeyDown(word[1].equals("on"));
                case "click" -> {
                    mouseX = Integer.parseInt(word[1]);
                    mouseY = Integer.parseInt(word[2]);
                    // A click can close or replace the screen, so the drag and release below check
                    // for null first.
                    CLIENT.screen.mouseClicked(mouseX, mouseY, 0);
                    if (word.length > 4 && CLIENT.screen != null) {
                        int toX = Integer.parseInt(word[3]), toY = Integer.parseInt(word[4]);
                        // Deltas run from the press point, e.g. "click 10 20 40 60" drags by 30,
                        // 40 and releases at 40, 60.
                        CLIENT.screen.mouseDragged(toX, toY, 0, toX - mouseX, toY - mouseY);
                        mouseX = toX;
                        mouseY = toY;
                    }
                    if (CLIENT.screen != null) CLIENT.screen.mouseReleased(mouseX, mouseY, 0);
                }
                // Also moves the stored pointer; the fourth word is the vertical amount and the
                // horizontal amount is 0.
                case "scroll" -> CLIENT.screen.mouseScrolled(mouseX = Integer.parseInt(word[1]), mouseY = Integer.parseInt(word[2]), 0, Double.parseDouble(word[3]));
                case "type" -> {
                    // Skips the five characters of "type ", so "type ab" sends a then b.
                    for (char character : line.substring(5).toCharArray()) {
                        Screen screen = CLIENT.screen;
                        // The upper-cased character is sent as the key code.
                        screen.keyPressed(Character.toUpperCase(character), 0, 0);
                        // charTyped is skipped when the key press closed or replaced the screen.
                        if (CLIENT.screen == screen) screen.charTyped(character, 0);
                    }
                }
                case "menu" -> ScreenHelper.openScreen(new AbilitySelectionScreen(
                        AbilityCategoriesScreen.AbilityType.SKILL, Skill.SkillType.EXTRA, null));
                case "screen" -> printScreen();
                case "status" -> printStatus();
                case "logout" -> server.logout(player);
                case "travel" -> server.changeDimension(player);
                case "stop" -> server.stop();
                default -> System.out.println("unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
    }

    /**
     * Renders once into a recording GuiGraphics and prints non-blank strings top to bottom, then
     * left to right, e.g. [119,99] before [195,99] before [119,112].
     */
    private static void printScreen() {
        if (CLIENT.screen == null) {
            System.out.println("no screen is open");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        CLIENT.screen.render(graphics, mouseX, mouseY, 0);
        graphics.texts.stream().filter(text -> !text.text().isBlank())
                .sorted(Comparator.comparingInt(GuiGraphics.Drawn::y).thenComparingInt(GuiGraphics.Drawn::x))
                .forEach(text -> System.out.println("  [" + text.x() + "," + text.y() + "] " + text.text()));
    }

    private static void printStatus() {
        // The cast to Holder.Reference gives access to the effect's registry key for printing.
        player.getActiveEffects().forEach(effect -> System.out.println("effect " + ((Holder.Reference<?>) effect.getEffect()).key() + " " + effect.getDuration()));
        for (ManasSkillInstance instance : skills().getLearnedSkills()) {
            // Lists a skill only when it has a state to show: toggled, cooldown on index 0, or a
            // non-zero ShrunkTime. A null tag counts as no ShrunkTime.
            String state = (instance.isToggled() ? " toggled" : "") + (instance.onCoolDown(0) ? " cooldown " + instance.getCoolDown(0) + "s" : "")
                    + (instance.getTag() == null || instance.getTag().getInt("ShrunkTime") == 0 ? "" : " ShrunkTime " + instance.getTag().getInt("ShrunkTime"));
            if (!state.isEmpty()) System.out.println("skill " + instance.getSkillId() + state);
        }
        skills().getHeldSkills().forEach(held -> System.out.println("held " + held.getSkill().getRegistryName() + " key " + held.getKeyNumber() + " mode " + held.getMode() + " for " + held.getDuration()));
        player.level().getEntities().stream().filter(entity -> entity instanceof MagicCircle).forEach(circle ->
                System.out.println("circle of " + ((MagicCircle) circle).getSkill().getSkillId() + " at " + circle.position()));
        System.out.println("scale " + player.getAttribute(Attributes.SCALE).getValue() + ", barrier " + player.getAttribute(TensuraAttributes.MULTILAYER_BARRIER).getValue()
                + (player.actionBar.isEmpty() ? "" : ", action bar: " + player.actionBar));
        // The action bar is emptied after each report so a message is printed once.
        player.actionBar = "";
    }

    private Example() {}
}
