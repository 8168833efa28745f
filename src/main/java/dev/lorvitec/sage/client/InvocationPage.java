/*
 * Draws and drives the invocation page inside an ability selection screen. The constructor
 * snapshots the server's entries, sorted by name, plus the keys marked selected. `init` then
 * builds tabs, the search box, scroll bar, seven row buttons, the on/off toggle and the maintain
 * checkbox from the screen's origin. `render` shows the focused entry's details each frame.
 * Choices go to the server through `save`, while `receive` merges later status tags into the held
 * entries by key.
 */
package dev.lorvitec.sage.client;

import dev.lorvitec.sage.InvocationNetwork;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.client.screen.widgets.ExpandedEditBox;
import io.github.manasmods.tensura.client.screen.widgets.ScrollBar;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.RenderHelper;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public final class InvocationPage {
    private static final ResourceLocation BACKGROUND = texture("ability_selection/ability_selection_gui.png");
    private static final ResourceLocation ABILITY_BAR = texture("ability_button.png");
    private static final ResourceLocation CHECKBOX = texture("checkbox.png");

    /**
     * Unmodifiable list from `toList`, but the tags inside are mutable and updated in place by
     * `receive`.
     */
    private final List<CompoundTag> entries;
    /**
     * Insertion order is kept, so `save` sends keys in the order they were chosen.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private final Font font = Minecraft.getInstance().font;
    private final String error;
    private boolean enabled;
    private int left, top;
    /**
     * Key of the entry shown in the details panel; null only when there are no entries.
     */
    private String focused;
    private ExpandedEditBox search;
    private ScrollBar scroll;
    private final List<RowButton> rows = new ArrayList<>();

    public InvocationPage(AbilitySelectionScreen screen, CompoundTag data) {
        // Entries are copied so merges change these tags and not the packet's; sorting uses
        // case-sensitive String order, so uppercase names come before lowercase ones.
        this.entries = data.getList("Entries", Tag.TAG_COMPOUND).stream().map(tag -> ((CompoundTag) tag).copy()).sorted(Comparator.comparing(tag -> tag.getString("Name"))).toList();
        this.entries.stream().filter(tag -> tag.getBoolean("Selected")).forEach(tag -> selected.add(tag.getString("Key")));
        this.enabled = data.getBoolean("Enabled");
        this.error = data.getString("Error");
        this.focused = entries.isEmpty() ? null : entries.getFirst().getString("Key");
    }

    public void init(int left, int top, Consumer<AbstractWidget> add, List<AbstractWidget> existingTabs) {
        this.left = left;
        this.top = top;
        // `init` can run again for the same page, so old rows are discarded before seven new ones
        // are added.
        rows.clear();
        // Menu tabs at x of left+233 or more are dropped because that column is where
        // `SageTabButton` sits.
        ScreenHelper.getMenuTabs(7, left, top).stream().filter(button -> button.getX() < left + 233).forEach(add);
        existingTabs.forEach(add);
        add.accept(new SageTabButton(left, top, true));
        add.accept(new SimpleButton(left + 5, top + 28, 18, 10, null, null, Component.translatable("tooltip.tensura.return"), button -> ScreenHelper.openScreen(1)));
        // The old box's text is read before it is replaced, so a re-init keeps the current search.
        String query = search == null ? "" : search.getValue();
        search = new ExpandedEditBox(font, left + 28, top + 31, 78, 9, Component.literal("Search support abilities"));
        search.setBordered(false);
        search.setHint(Component.literal("Search…"));
        // The count supplier re-runs `filtered` on every call, so the bar's range follows the
        // search text.
        scroll = new ScrollBar(left + 97, top + 46, 91, 7, () -> filtered().size());
        // Typing resets the list to the top so the start index cannot point past a shorter
        // filtered list.
        search.setResponder(value -> {
            scroll.setListStartIndex(0);
            scroll.setScrollOffset(0.0F);
        });
        search.setValue(query);
        add.accept(search);
        // Row i sits at top+46+13i, so the seventh row starts at top+124.
        for (int i = 0; i < 7; i++) {
            RowButton row = new RowButton(i);
            rows.add(row);
            add.accept(row);
        }
        // Each click flips the flag and sends the full config at once; the label is rebuilt from
        // `enabled` every draw.
        add.accept(new SimpleButton(left + 5, top + 146, 104, 13, Component.empty(), Component.literal("Enable Automatic Invocation"), button -> {
            enabled = !enabled;
            save();
        }) {
            @Override
            public Component getMessage() {
                return Component.literal(enabled ? "Invocation: ON" : "Invocation: OFF");
            }
        });
        SimpleButton checkbox = new SimpleButton(left + 198, top + 39, 13, 13, 26, 26, CHECKBOX, null, Component.literal("Maintain this ability"), button -> toggleFocused()) {
            @Override
            public Component getMessage() {
                return Component.literal("Maintain this ability");
            }
        };
        // The u offset 13 marks hover and the v offset 13 marks selection, picking one 13x13 cell
        // of the 26x26 sheet.
        checkbox.overrideUvOffset(() -> checkbox.isHovered() ? 13 : 0, () -> isSelected(focused) ? 13 : 0);
        checkbox.setRenderCheck(() -> focused != null);
        add.accept(checkbox);
    }

    public void receive(CompoundTag data) {
        // Only keys already present are merged; new keys are ignored, entry order stays as sorted
        // at construction, and selection and the enabled flag are not touched.
        for (Tag value : data.getList("Entries", Tag.TAG_COMPOUND)) {
            CompoundTag update = (CompoundTag) value;
            entries.stream().filter(tag -> tag.getString("Key").equals(update.getString("Key"))).findFirst().ifPresent(tag -> tag.merge(update));
        }
    }

    private List<CompoundTag> filtered() {
        // The match is case-insensitive over name, label and kind joined by spaces, so "aura buff"
        // matches name "Aura" with label "Buff"; an empty query keeps every entry.
        String query = search == null ? "" : search.getValue().toLowerCase(Locale.ROOT);
        return entries.stream().filter(tag -> (tag.getString("Name") + " " + tag.getString("Label") + " " + tag.getString("Kind")).toLowerCase(Locale.ROOT).contains(query)).toList();
    }

    public boolean isSelected(String key) {
        return key != null && selected.contains(key);
    }

    public boolean enabled() {
        return enabled;
    }

    public int left() {
        return left;
    }

    public int top() {
        return top;
    }

    public void toggleFocused() {
        if (focused == null) return;
        // A selected key is simply removed; otherwise, e.g. choosing "mod:x#2" while "mod:x#1" is
        // selected drops "#1" first.
        if (!selected.remove(focused)) {
            // Keys have the form "skill#variant"; only one variant per skill stays selected.
            String skill = focused.substring(0, focused.lastIndexOf('#'));
            selected.removeIf(key -> key.startsWith(skill + "#"));
            selected.add(focused);
        }
        save();
    }

    private void save() {
        // The whole state is sent each time, not a change, so the server receives every selected
        // key and the flag together.
        CompoundTag data = new CompoundTag();
        data.putBoolean("Enabled", enabled);
        ListTag list = new ListTag();
        selected.forEach(key -> list.add(StringTag.valueOf(key)));
        data.put("Selected", list);
        PacketDistributor.sendToServer(new InvocationNetwork.Configure(data));
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float tick) {
        g.blit(BACKGROUND, left, top, 0, 0, 254, 163);
        RenderHelper.drawCenteredText(g, font, Component.literal("Automatic Invocation"), left + 111, top + 10, 119, 0xFFFFFF);
        scroll.renderScrollBar(g, mouseX, mouseY);
        // Rows past the end of the filtered list are hidden for this frame.
        rows.forEach(row -> row.visible = row.data() != null);
        // Looked up by key each frame so merged status updates appear without rebuilding the page.
        CompoundTag row = entries.stream().filter(tag -> tag.getString("Key").equals(focused)).findFirst().orElse(null);
        ResourceLocation icon = InvocationClient.sageIcon();
        if (row != null) {
            ManasSkill skill = SkillAPI.getSkillRegistry().get(skillId(row));
            if (skill != null && skill.getSkillIcon() != null) icon = skill.getSkillIcon();
        }
        g.blit(icon, left + 156, top + 29, 0.0F, 0.0F, 32, 32, 32, 32);
        RenderHelper.drawCenteredText(g, font, row == null ? Component.literal("Sage") : name(row), left + 119, top + 63, 106, 0xFFFFFF);
        // The scissor clips text to the panel, and `drawLines` also stops once past top+128.
        g.enableScissor(left + 122, top + 72, left + 223, top + 136);
        if (!error.isBlank()) drawLines(g, error, 0xFF5555);
        else if (row == null) drawLines(g, "Learn support abilities to select them here. All casting uses normal MP/AP.", 0xFFFFFF);
        else {
            // Priority: an unselected entry reads "Not selected", then a disabled page reads
            // "Invocation off", else the server's Status.
            String status = !isSelected(focused) ? "Not selected" : (enabled ? row.getString("Status") : "Invocation off");
            // Example: CastTicks 30 and CastTime 60 give "Cast: 1.5s/3.0s"; Cooldown is printed
            // raw with an "s" suffix.
            String detail = status + "\nCast: " + seconds(row.getInt("CastTicks")) + "/" + seconds(row.getInt("CastTime")) + "\nDuration: " + duration(row.getInt("Remaining")) + "\nCooldown: " + row.getInt("Cooldown") + "s";
            if (!row.getString("Label").isBlank()) detail += "\n" + row.getString("Label");
            drawLines(g, detail, 0xFFFFFF);
        }
        g.disableScissor();
        // CastTime above zero avoids division by zero; e.g. 30 of 60 ticks gives a 53-pixel bar,
        // and `min` caps it at 106.
        if (row != null && row.getBoolean("Casting") && row.getInt("CastTime") > 0) {
            int progress = (int) (106.0D * Math.min(row.getInt("CastTicks"), row.getInt("CastTime")) / row.getInt("CastTime"));
            g.blit(BACKGROUND, left + 119, top + 146, 1, 220, progress, 9);
            RenderHelper.drawCenteredText(g, font, Component.literal("Casting"), left + 119, top + 147, 106, 0xFFFFFF);
        } else RenderHelper.drawCenteredText(g, font, Component.literal("Selected: " + selected.size()), left + 119, top + 147, 106, 0xFFFFFF);
    }

    private void drawLines(GuiGraphics g, String text, int color) {
        int y = top + 73;
        // Text wraps at 96 pixels with 9-pixel lines starting at top+73, so at most seven lines
        // fit before the top+128 cutoff.
        for (FormattedCharSequence line : font.split(Component.literal(text), 96)) {
            if (y > top + 128) break;
            g.drawString(font, line, left + 124, y, color);
            y += 9;
        }
    }

    private Component name(CompoundTag row) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(skillId(row));
        // Tensura skills supply their coloured name; anything else, including an unregistered id,
        // shows the stored Name.
        return skill instanceof TensuraSkill tensura ? tensura.getColoredName() : Component.literal(row.getString("Name"));
    }

    private static ResourceLocation skillId(CompoundTag row) {
        // The id is the text before the first '#', e.g. "mod:x#2" gives "mod:x".
        return ResourceLocation.parse(row.getString("Key").split("#")[0]);
    }

    private static String seconds(int ticks) {
        // Uses 20 ticks per second with one decimal, e.g. 30 ticks gives "1.5s".
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    private static String duration(int ticks) {
        // `Integer.MAX_VALUE` marks a duration with no end and is shown as "Active".
        return ticks == Integer.MAX_VALUE ? "Active" : seconds(ticks);
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.parse("tensura:textures/gui/" + name);
    }

    public boolean click(double x, double y, int button) {
        // Clicks outside the search box drop its focus; the return value reports only scroll bar
        // hits.
        if (!search.isMouseOver(x, y)) search.setFocused(false);
        return scroll.clickedScrollBar(x, y);
    }

    public void release() {
        scroll.setScrolling(false);
    }

    public boolean drag(double y) {
        return scroll.draggedScrollBar(y);
    }

    public boolean wheel(double x, double y, double delta) {
        // The wheel scrolls only while the pointer is over the list area, x left+5 to left+109 and
        // y top+45 to top+138.
        return RenderHelper.mouseOver(x, y, left + 5, left + 109, top + 45, top + 138) && scroll.scrolledScrollBar(delta);
    }

    /**
     * Shows the filtered entry at the scroll start index plus this row's index, recomputed on
     * every call.
     */
    private final class RowButton extends SimpleButton {
        private final int index;

        RowButton(int index) {
            // Position is read from the page's left and top when built, so rows must be created
            // after `init` has set them; the press action is empty because `onPress` is
            // overridden.
            super(InvocationPage.this.left + 6, InvocationPage.this.top + 46 + index * 13, 89, 13, ABILITY_BAR, null, (Component) null, button -> {
            });
            this.index = index;
        }

        CompoundTag data() {
            List<CompoundTag> list = filtered();
            int i = scroll.getListStartIndex() + index;
            return i < list.size() ? list.get(i) : null;
        }

        @Override
        public Component getMessage() {
            CompoundTag row = data();
            return row == null ? Component.empty() : Component.literal(row.getString("Name"));
        }

        @Override
        public void onPress() {
            CompoundTag row = data();
            if (row != null) {
                focused = row.getString("Key");
                ScreenHelper.clicked();
            }
        }

        @Override
        public boolean mouseClicked(double x, double y, int button) {
            if (visible && isMouseOver(x, y)) {
                onPress();
                // `onPress` must run first so `toggleFocused` acts on the clicked row when the
                // click lands in the checkbox column from x+76.
                if (x >= getX() + 76) toggleFocused();
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float tick) {
            CompoundTag row = data();
            if (row == null) return;
            // The row uses its highlighted texture while hovered or while it is the focused entry.
            setUvOffsetCheck(() -> isHovered() || row.getString("Key").equals(focused));
            super.renderWidget(g, mouseX, mouseY, tick);
            // The countdown shows only for a selected entry that is casting with invocation on, as
            // CastTime minus CastTicks clamped at zero.
            String timer = row.getBoolean("Casting") && row.getInt("CastTime") > 0 && enabled && isSelected(row.getString("Key")) ? seconds(Math.max(0, row.getInt("CastTime") - row.getInt("CastTicks"))) : "";
            // The name's width shrinks by the timer width plus a 3-pixel gap so the two never
            // overlap.
            int timerWidth = timer.isEmpty() ? 0 : font.width(timer) + 3;
            RenderHelper.drawShortenedText(g, font, name(row), getX() + 3, getY() + 3, 69 - timerWidth, 0, true);
            if (!timer.isEmpty()) g.drawString(font, timer, getX() + 73 - font.width(timer), getY() + 3, 0xFFAA00);
            // Same 26x26 sheet as the page checkbox: u 13 while the pointer is over the checkbox
            // column, v 13 when the entry is selected.
            g.blit(CHECKBOX, getX() + 76, getY(), mouseX >= getX() + 76 && isHovered() ? 13.0F : 0.0F, isSelected(row.getString("Key")) ? 13.0F : 0.0F, 13, 13, 26, 26);
        }
    }
}
