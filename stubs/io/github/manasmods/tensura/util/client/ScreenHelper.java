// Stand-in for the host's ScreenHelper: the menu tabs (one per skill type: three in the left
// column, the last in the right column at left + 233, top + 108), opening screens, and the click
// sound (there is no sound engine in the stand-in).
package io.github.manasmods.tensura.util.client;

import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.client.screen.AbilityCategoriesScreen;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ScreenHelper {
    public static final ResourceLocation SKILL_ICON = ResourceLocation.parse("tensura:textures/gui/skill_icon.png");
    public static final ResourceLocation LEFT_TAB = ResourceLocation.parse("tensura:textures/gui/left_tab.png");
    public static final ResourceLocation RIGHT_TAB = ResourceLocation.parse("tensura:textures/gui/right_tab.png");

    /** A new, mutable list; the current tab is drawn highlighted. */
    public static List<SimpleButton> getMenuTabs(int currentTab, int guiLeft, int guiTop) {
        List<SimpleButton> tabs = new ArrayList<>();
        for (Skill.SkillType type : Skill.SkillType.values()) {
            int tab = type.ordinal();
            boolean right = tab == 3;
            SimpleButton button = new SimpleButton(right ? guiLeft + 233 : guiLeft - 21, guiTop + (right ? 108 : 8 + 26 * tab), 21, 24,
                    right ? RIGHT_TAB : LEFT_TAB, null, Component.literal(type.name()), pressed -> openScreen(tab));
            if (tab == currentTab) button.setUvOffsetCheck(() -> true);
            tabs.add(button);
        }
        return tabs;
    }

    public static void openScreen(Screen screen) { Minecraft.getInstance().setScreen(screen); }

    /** Opens the ability selection screen of the tab's skill type. */
    public static void openScreen(int tab) {
        openScreen(new AbilitySelectionScreen(AbilityCategoriesScreen.AbilityType.SKILL, Skill.SkillType.values()[tab], null));
    }

    public static void clicked() {}

    private ScreenHelper() {}
}
