/*
 * Drives the Automatic Invocation page with clicks, typing, scrolling and dragging at the
 * coordinates in the class comment. It checks the rendered text, the player's saved selection and
 * the enabled flag. Each test opens the page with the sageauto command or a Sage key press on its
 * own Host.
 */
package dev.lorvitec.sage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorvitec.sage.client.InvocationPageHost;
import dev.lorvitec.sage.client.SageTabButton;

import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;

/** The page's top left corner is at 113, 53; its rows at x 119, y 99 + 13 per row, their checkboxes from x 195. */
class PageTest {
    private final Host host = new Host();

    private boolean pageOpen() { return host.client.screen instanceof InvocationPageHost page && page.sage$getPage() != null; }

    /**
     * Unlike the example's type, this does not check whether a key closed the screen before
     * sending the character.
     */
    private void type(String text) {
        for (char character : text.toCharArray()) {
            host.client.screen.keyPressed(Character.toUpperCase(character), 0, 0);
            host.client.screen.charTyped(character, 0);
        }
    }

    @Test
    void pageOpensFromTheCommandTheSageKeyAndTheSageTab() {
        host.command("sageauto");
        assertTrue(pageOpen());
        host.client.setScreen(null);
        assertTrue(host.press("tensura:sage", 1));
        assertTrue(pageOpen());
        // The menu screen opens without the page; the Sage tab at 350, 170 brings it back.
        ScreenHelper.openScreen(1);
        assertFalse(pageOpen());
        host.click(350, 170);
        assertTrue(pageOpen());

        // With mastery -1 the menu shows no Sage tab.
        host.skill("tensura:sage").setMastery(-1);
        ScreenHelper.openScreen(1);
        assertTrue(host.client.screen.children().stream().noneMatch(SageTabButton.class::isInstance));
    }

    @Test
    void clicksSelectAbilitiesAndTurnInvocationOnThroughTheServer() {
        host.command("sageauto");
        // Row 4 is at y 99 + 4 × 13 = 151, and x 200 is past 195, so this ticks its checkbox.
        host.click(200, 151);
        // The toggle at 120, 200 turns invocation on, which the server saves along with the
        // selection.
        host.click(120, 200);
        assertEquals(List.of("tensura:protection#0"), InvocationSettings.selected(host.player));
        assertTrue(InvocationSettings.enabled(host.player));
        assertTrue(host.screen().contains("Invocation: ON"));
        assertTrue(host.screen().contains("Selected: 1"));
    }

    @Test
    void returnButtonAndMenuTabsOpenTheirScreensAndTheOnlyTooltipsAreTheHosts() {
        host.command("sageauto");
        GuiGraphics graphics = new GuiGraphics();
        // Hovering the return button at 120, 83 draws no tooltip key text.
        host.client.screen.render(graphics, 120, 83, 0);
        assertTrue(graphics.texts.stream().noneMatch(text -> text.text().equals("tooltip.tensura.return")));
        host.click(120, 83);
        assertFalse(pageOpen());
        // Return opens the extra-skill list with Sage.
        assertTrue(host.screen().contains("EXTRA SKILL\nSage"));
        host.client.screen.render(graphics, 100, 70, 0);
        assertTrue(graphics.texts.stream().anyMatch(text -> text.text().equals("COMMON")));
        host.command("sageauto");
        // The tab at 100, 70 opens the common-skill list.
        host.click(100, 70);
        assertTrue(host.screen().contains("COMMON SKILL\nAgility"));
    }

    @Test
    void periodicStatesUpdateTheFocusedAbilitysDetails() {
        host.select("tensura:protection#0");
        host.command("sageauto");
        // x 150 is left of the checkboxes, so row 4 is focused, not selected.
        host.click(150, 151);
        host.tick(5);
        String casting = host.screen();
        assertTrue(casting.contains("Casting\nCast: 0.2s/2.0s\nDuration: 0.0s"), casting);
        // The row shows the truncated name and the 1.8s of the 2.0s cast still to go.
        assertTrue(casting.contains("Prot...\n1.8s"), casting);
        GuiGraphics graphics = new GuiGraphics();
        host.client.screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.textures.stream().anyMatch(texture -> texture.text().equals("textures/gui/ability_selection/ability_selection_gui.png 1,220 10x9")));
        host.tick(40);
        // After the cast the details switch to Cooldown, with 29.8s of effect and a 3s cooldown.
        assertTrue(host.screen().contains("Cooldown\nCast: 2.0s/2.0s\nDuration: 29.8s\nCooldown: 3s"), host.screen());
    }

    @Test
    void searchMatchesNameLabelAndKind() {
        host.command("sageauto");
        // Focuses the search box before typing.
        host.click(150, 86);
        type("barrier");
        assertTrue(pageOpen());
        String rows = host.screen();
        // "barrier" matches three rows in order; "spirit" matches shrink but not strength, so
        // terms beyond the names are searched.
        assertTrue(rows.contains("Multilay...\nReinforc...\nReinforc...\n"), rows);
        assertFalse(rows.contains("Haze"));
        host.command("sageauto");
        host.click(150, 86);
        type("spirit");
        assertTrue(host.screen().contains("Shrink"));
        assertFalse(host.screen().contains("Strength"));
    }

    @Test
    void aSecondModeOfASkillReplacesTheFirst() {
        host.command("sageauto");
        // Rows 5 and 6 (y 164 and 177) are two modes of one skill; ticking the second replaces the
        // first.
        host.click(200, 164);
        host.click(200, 177);
        assertEquals(List.of("tensura:reinforced_barrier#1"), InvocationSettings.selected(host.player));
    }

    @Test
    void wheelAndDragStayWithinTheList() {
        host.command("sageauto");
        // A wheel at x 300 is outside the list and leaves it unscrolled.
        host.client.screen.mouseScrolled(300, 120, 0, -10);
        assertTrue(host.screen().contains("Haze"));
        host.client.screen.mouseScrolled(150, 120, 0, -10);
        assertTrue(host.screen().contains("Strength\nViolent ..."));
        assertFalse(host.screen().contains("Haze"));
        // Scrolling back up shows Haze again.
        host.client.screen.mouseScrolled(150, 120, 0, 10);
        assertTrue(host.screen().contains("Haze"));
        host.client.screen.mouseClicked(212, 100, 0);
        // Dragging the scrollbar at x 212 down to y 400 is clamped, ending at the bottom rows,
        // like scrolling.
        host.client.screen.mouseDragged(212, 400, 0, 0, 300);
        host.client.screen.mouseReleased(212, 400, 0);
        assertTrue(host.screen().contains("Strength\nViolent ..."));
    }

    @Test
    void aRefusedSelectionReopensThePageWithTheError() {
        host.command("sageauto");
        // Mastery -1 makes the server refuse the selection, which reopens the page with the error
        // and saves nothing.
        host.skill("tensura:protection").setMastery(-1);
        host.click(200, 151);
        assertTrue(pageOpen());
        assertTrue(host.screen().contains("unavailable."), host.screen());
        assertTrue(InvocationSettings.selected(host.player).isEmpty());
    }
}
