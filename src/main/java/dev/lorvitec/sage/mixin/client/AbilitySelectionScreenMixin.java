/*
 * Lets the ability selection screen host an InvocationPage in place of its normal content. When a
 * page is set through InvocationPageHost, init replaces the widgets with the page's own and hands
 * over the existing menu tab buttons. Rendering draws the page and then the widgets, and tooltips
 * are suppressed. Mouse and key input go to the page first and fall back to SimpleScreen's
 * handling. With no page set, every hook returns early and the screen behaves as before. The page
 * must be set before init runs for its widgets to be built.
 */
package dev.lorvitec.sage.mixin.client;

import dev.lorvitec.sage.client.InvocationPage;
import dev.lorvitec.sage.client.InvocationPageHost;
import dev.lorvitec.sage.client.SageTabButton;

import io.github.manasmods.tensura.client.screen.AbilitySelectionScreen;
import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilitySelectionScreen.class, remap = false,
        priority = 1100)
public abstract class AbilitySelectionScreenMixin extends SimpleScreen
        implements InvocationPageHost {

    /**
     * Null means the screen shows its normal content; set through sage$setPage.
     */
    @Unique private InvocationPage sage$page;

    protected AbilitySelectionScreenMixin(Component title, int width, int height) {
        super(title, width, height);
    }

    @Override public void sage$setPage(InvocationPage page) { this.sage$page = page; }
    @Override public InvocationPage sage$getPage() { return this.sage$page; }

    @Inject(method = "init", at = @At("TAIL"))
    private void sage$init(CallbackInfo ci) {
        if (this.sage$page == null) return;
        // Captures the tab buttons in the column at guiLeft + 233 before clearing, excluding any
        // Sage tab. For example, with guiLeft 100, only widgets at x 333 are kept.
        List<AbstractWidget> tabs = this.children().stream()
                .filter(widget -> widget instanceof AbstractWidget)
                .map(widget -> (AbstractWidget) widget)
                .filter(widget -> widget.getX() == this.guiLeft + 233
                        && !(widget instanceof SageTabButton))
                .toList();
        // Clearing drops every widget the original init added, including the tabs, which is why
        // they were captured first and are handed to the page.
        this.clearWidgets();
        this.sage$page.init(this.guiLeft, this.guiTop,
                widget -> this.addRenderableWidget(widget), tabs);
    }

    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void sage$render(GuiGraphics graphics, int mouseX, int mouseY,
                             float partialTick, CallbackInfo ci) {
        if (this.sage$page == null) return;

        // The page draws first so the widgets sit on top; cancelling then skips the screen's own
        // background.
        this.sage$page.render(graphics, mouseX, mouseY, partialTick);
        this.renderWidgets(graphics, mouseX, mouseY, partialTick);
        ci.cancel();
    }

    @Inject(method = "renderTooltip", at = @At("HEAD"), cancellable = true)
    private void sage$tooltip(GuiGraphics graphics, int mouseX,
                              int mouseY, CallbackInfo ci) {
        if (this.sage$page != null) ci.cancel();
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void sage$click(double mouseX, double mouseY, int button,
                            CallbackInfoReturnable<Boolean> cir) {
        if (this.sage$page != null) {
            // The page gets the first chance; if it does not consume the click, SimpleScreen's
            // handler runs, bypassing this screen's own mouseClicked body.
            cir.setReturnValue(this.sage$page.click(mouseX, mouseY, button)
                    || super.mouseClicked(mouseX, mouseY, button));
        }
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The page is told of every release before normal handling, and it cannot consume the
        // event.
        if (this.sage$page != null) this.sage$page.release();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void sage$drag(double mouseX, double mouseY, int button,
                           double deltaX, double deltaY,
                           CallbackInfoReturnable<Boolean> cir) {
        if (this.sage$page != null) {
            // Only the vertical mouse position is passed to the page.
            cir.setReturnValue(this.sage$page.drag(mouseY)
                    || super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY));
        }
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void sage$scroll(double mouseX, double mouseY, double scrollX, double scrollY,
                             CallbackInfoReturnable<Boolean> cir) {
        if (this.sage$page != null) {
            cir.setReturnValue(this.sage$page.wheel(mouseX, mouseY, scrollY)
                    || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void sage$key(int keyCode, int scanCode, int modifiers,
                          CallbackInfoReturnable<Boolean> cir) {
        // With a page open, the screen's own key handling is bypassed in favour of SimpleScreen's.
        if (this.sage$page != null) cir.setReturnValue(super.keyPressed(keyCode, scanCode, modifiers));
    }
}
