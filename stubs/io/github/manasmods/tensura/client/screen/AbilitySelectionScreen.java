// Stand-in for the host's ability selection screen: the learned skills of one skill type, with
// the menu tabs. Its own click, drag and tooltip handling is the simple screen's; the ability menu
// key (R) closes it, back to the screen it came from.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AbilitySelectionScreen extends SimpleScreen {
    private static final int MENU_KEY = 82;
    private final Skill.SkillType skillType;
    private final Screen parent;
    private int listStart;

    public AbilitySelectionScreen(AbilityCategoriesScreen.AbilityType abilityType, Skill.SkillType skillType, Screen parent) {
        super(Component.literal(skillType + " " + abilityType), 254, 163);
        this.skillType = skillType;
        this.parent = parent;
    }

    private List<String> names() {
        return SkillAPI.getSkillsFrom(Minecraft.getInstance().player).getLearnedSkills().stream()
                .filter(instance -> instance.getSkill() instanceof Skill skill && skill.getType() == skillType)
                .map(instance -> instance.getSkill().getName().getString()).toList();
    }

    @Override
    protected void init() {
        super.init();
        ScreenHelper.getMenuTabs(skillType.ordinal(), guiLeft, guiTop).forEach(this::addRenderableWidget);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, title.getString(), guiLeft + 8, guiTop + 10, 0xFFFFFF);
        List<String> names = names();
        for (int i = listStart; i < Math.min(names.size(), listStart + 7); i++)
            graphics.drawString(font, names.get(i), guiLeft + 9, guiTop + 49 + 13 * (i - listStart), 0xFFFFFF);
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) { super.renderTooltip(graphics, mouseX, mouseY); }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return super.mouseClicked(mouseX, mouseY, button); }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        listStart = Math.max(0, Math.min(names().size() - 7, listStart - (int) scrollY));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != MENU_KEY) return super.keyPressed(keyCode, scanCode, modifiers);
        onClose();
        return true;
    }

    @Override
    public void onClose() { Minecraft.getInstance().setScreen(parent); }
}
