/*
 * Checks that constructing the mod wires its pieces together: the sageauto command opening the
 * page, delivery of all three payload kinds, every mixin applying, and Sage's second mode.
 */
package dev.lorvitec.sage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.lorvitec.sage.client.InvocationPageHost;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class ModLoadTest {
    @Test
    void constructingTheModRegistersPayloadsCommandAndClientAndEveryMixinApplies() {
        Host host = new Host();
        // Every mixin target is loaded and transformed; a mixin that does not apply ends the JVM.
        MixinEnvironment.getCurrentEnvironment().audit();
        // The command returns 1 and leaves the page host as the client screen.
        assertEquals(1, host.command("sageauto"));
        assertInstanceOf(InvocationPageHost.class, host.client.screen);
        PayloadRegistrar.deliver(true, new InvocationNetwork.Open(), host.player);
        PayloadRegistrar.deliver(true, new InvocationNetwork.Configure(new CompoundTag()), host.player);
        PayloadRegistrar.deliver(false, new InvocationNetwork.State(new CompoundTag()), host.client.player);
        // STATES was emptied when the Host was built, so all four recorded states follow from the
        // command and the three deliveries.
        assertEquals(4, Host.STATES.size());
    }

    @Test
    void sageHasASecondModeForAutomaticInvocation() {
        ManasSkillInstance sage = new Host().skill("tensura:sage");
        TensuraSkill skill = (TensuraSkill) sage.getSkill();
        // Mode 1 is the added one; mode 0 keeps Sage's own id and name.
        assertEquals(2, sage.getModes());
        assertEquals("automatic_invocation", skill.getModeId(sage, 1));
        assertEquals("Automatic Invocation", skill.getModeName(sage, 1).getString());
        assertEquals("sage", skill.getModeId(sage, 0));
        assertEquals("Sage", skill.getModeName(sage, 0).getString());
        // Asking for the next mode after 1 wraps back to 0.
        assertEquals(0, skill.nextMode(null, sage, 1, true));
        // A key with no translation renders as the key itself.
        assertEquals("sage_invocation.unknown", Component.translatable("sage_invocation.unknown").getString());
    }
}
