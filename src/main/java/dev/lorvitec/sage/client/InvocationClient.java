/*
 * Client side of the automatic invocation page. `init` routes incoming tags to `receive`, and
 * `requestOpen` asks the server for them. A tag with Open set builds a fresh ability selection
 * screen carrying an `InvocationPage`. Any other tag is merged into the page already on screen.
 * `available` and `sageIcon` let tab widgets decide whether to show and what to draw.
 */
package dev.lorvitec.sage.client;

import dev.lorvitec.sage.InvocationNetwork;
import dev.lorvitec.sage.InvocationSettings;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.client.screen.AbilityCategoriesScreen;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public final class InvocationClient {
    /**
     * Last tag passed to `receive`, replaced whole on each call rather than merged.
     */
    private static CompoundTag state = new CompoundTag();

    public static void init() {
        // Until this runs, server replies have no client handler to reach this class.
        InvocationNetwork.clientHandler = InvocationClient::receive;
    }

    public static boolean available() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && InvocationSettings.sage(player) != null;
    }

    public static ResourceLocation sageIcon() {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(InvocationSettings.SAGE);
        // Falls back to the generic skill icon when the Sage skill is unregistered or has no icon.
        return skill == null || skill.getSkillIcon() == null ? ScreenHelper.SKILL_ICON : skill.getSkillIcon();
    }

    public static void requestOpen() {
        PacketDistributor.sendToServer(new InvocationNetwork.Open());
    }

    private static void receive(CompoundTag data) {
        state = data;
        Minecraft mc = Minecraft.getInstance();
        // An update tag without Open is dropped unless the current screen is a host that already
        // holds a page.
        if (data.getBoolean("Open")) {
            if (mc.player == null) return;
            AbilitySelectionScreen screen = new AbilitySelectionScreen(AbilityCategoriesScreen.AbilityType.SKILL, Skill.SkillType.EXTRA, null);
            ((InvocationPageHost) screen).sage$setPage(new InvocationPage(screen, data));
            ScreenHelper.openScreen(screen);
        } else if (mc.screen instanceof InvocationPageHost host && host.sage$getPage() != null) host.sage$getPage().receive(data);
    }

    private InvocationClient() {
    }
}
