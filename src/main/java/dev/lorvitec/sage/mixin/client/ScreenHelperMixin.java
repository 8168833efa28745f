/*
 * Swaps one menu tab for a Sage tab in the list that ScreenHelper builds, unless tab 7 is current
 * or InvocationClient reports Sage unavailable. The returned list is edited in place, so the
 * caller receives the changed list.
 */
package dev.lorvitec.sage.mixin.client;

import dev.lorvitec.sage.client.InvocationClient;
import dev.lorvitec.sage.client.SageTabButton;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ScreenHelper.class, remap = false)
public abstract class ScreenHelperMixin {

    @Inject(method = "getMenuTabs", at = @At("RETURN"))
    private static void sage$tab(int currentTab, int guiLeft, int guiTop,
                                 CallbackInfoReturnable<List<SimpleButton>> cir) {
        if (currentTab == 7 || !InvocationClient.available()) return;

        List<SimpleButton> buttons = cir.getReturnValue();
        for (int i = 0; i < buttons.size(); i++) {
            SimpleButton button = buttons.get(i);
            // The button at offset (233, 108) from the GUI origin is replaced. Only the first
            // match is swapped, and if none exists the list is unchanged.
            if (button.getX() == guiLeft + 233 && button.getY() == guiTop + 108) {
                buttons.set(i, new SageTabButton(guiLeft, guiTop, false));
                return;
            }
        }
    }
}
