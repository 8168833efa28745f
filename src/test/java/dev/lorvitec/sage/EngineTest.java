/*
 * Checks the invocation engine's scheduling, with a new host player for each test. The tests cover
 * when selected profiles are cast, each status an entry reports, and the doubling retry delay.
 * They also cover how passives and toggles are kept and released, and how all state ends on
 * logout, dimension change and server stop. Selections are saved through Host.select and time
 * passes through Host.tick. Results come from effect durations, held skills, magic circles and the
 * engine's entries keyed "skill#mode".
 */
package dev.lorvitec.sage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EngineTest {
    /**
     * Each test gets its own server and player; tests needing separate starting states build extra
     * Hosts.
     */
    private final Host host = new Host();

    /**
     * May return null, as after a server stop.
     */
    private InvocationEngine.Entry entry(String key) { return InvocationEngine.entry(host.player, key); }

    private static Holder<MobEffect> holder(String id) { return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id)).orElseThrow(); }

    private int effect(String id) {
        MobEffectInstance effect = host.player.getEffect(holder(id));
        // An absent effect counts as 0 ticks, so comparisons work when an effect is missing.
        return effect == null ? 0 : effect.getDuration();
    }

    private static void giveEffect(Host to, String id, int ticks) { to.player.addEffect(new MobEffectInstance(holder(id), ticks)); }

    private boolean autoHold(String id) {
        return SkillAPI.getSkillsFrom(host.player).getHeldSkills().stream()
                .anyMatch(held -> held.matches(host.skill(id).getSkill(), 0, InvocationEngine.AUTO_KEY));
    }

    private List<MagicCircle> circles() {
        return host.player.level().getEntities().stream().filter(MagicCircle.class::isInstance).map(MagicCircle.class::cast).toList();
    }

    @Test
    void durationSkillsAreCastWhenDueAndTheirEffectGrows() {
        // Protection needs a cast, while agility's speed is applied at once at 400 ticks.
        host.select("tensura:protection#0", "tensura:agility#0");
        host.tick(1);
        assertTrue(autoHold("tensura:protection"));
        assertEquals(400, effect("minecraft:speed"));
        assertEquals("Active 1", entry("tensura:agility#0").status + " " + entry("tensura:agility#0").completed);
        // After 40 more ticks the cast has finished and protection lasts 600 ticks.
        host.tick(40);
        assertEquals(600, effect("tensura:protection"));
        assertEquals("Active 1", entry("tensura:protection#0").status + " " + entry("tensura:protection#0").completed);
        // The effect must stay above zero for the next 600 ticks, so the recast completes before
        // it ends, bringing completed to 2.
        for (int tick = 0; tick < 600; tick++) {
            host.tick(1);
            assertTrue(effect("tensura:protection") > 0);
        }
        assertEquals(2, entry("tensura:protection#0").completed);
    }

    @Test
    void aCastStartsOnceTheEffectEndsWithinTheCastTime() {
        host.select("tensura:protection#0");
        // With 44 ticks left the entry stays Active on the first tick and turns to Casting on the
        // second, so the cast begins as the remaining time reaches the cast-time margin.
        giveEffect(host, "tensura:protection", 44);
        host.tick(1);
        assertEquals("Active", entry("tensura:protection#0").status);
        host.tick(1);
        assertEquals("Casting", entry("tensura:protection#0").status);
    }

    @Test
    void failedCastsBackOffDoublingUpTo200Ticks() {
        // A skill with no behaviour of its own, so every cast fails and the entry keeps being
        // rescheduled.
        host.learn(Host.register("mysticism:mithril_strength", new TensuraSkill() {}).getRegistryName());
        host.select("mysticism:mithril_strength#0");
        List<Long> failedAt = new ArrayList<>();
        // Records the game time whenever retryAt changes, stopping after 7 failures or at tick
        // 1000.
        for (long retryAt = 0; failedAt.size() < 7 && host.player.level().getGameTime() < 1000; host.tick(1)) {
            if (entry("mysticism:mithril_strength#0") != null && entry("mysticism:mithril_strength#0").retryAt != retryAt) {
                retryAt = entry("mysticism:mithril_strength#0").retryAt;
                failedAt.add(host.player.level().getGameTime());
            }
        }
        List<Long> gaps = new ArrayList<>();
        for (int i = 1; i < failedAt.size(); i++) gaps.add(failedAt.get(i) - failedAt.get(i - 1));
        // Six gaps from seven failures: the delay doubles from 20 ticks and is capped at 200.
        assertEquals(List.of(20L, 40L, 80L, 160L, 200L, 200L), gaps);
        assertEquals("Waiting for resources / effect eligibility", entry("mysticism:mithril_strength#0").status);
    }

    @Test
    void statusesTellWhyNoCastRuns() {
        host.select("tensura:protection#0");
        host.tick(5);
        // A 900-tick effect given after the first cast is over the refresh point, so no automatic
        // hold is started.
        giveEffect(host, "tensura:protection", 900);
        host.tick(1);
        assertEquals("Already refreshed", entry("tensura:protection#0").status);
        assertFalse(autoHold("tensura:protection"));

        Host cooling = new Host();
        cooling.select("tensura:protection#0");
        // By tick 42 the first cast has finished and the skill's cooldown is running.
        cooling.tick(42);
        assertEquals("Cooldown", InvocationEngine.entry(cooling.player, "tensura:protection#0").status);

        Host toggled = new Host();
        toggled.skill("tensura:agility").setToggled(true);
        toggled.select("tensura:agility#0");
        toggled.tick(1);
        assertEquals("Maintained by native toggle", InvocationEngine.entry(toggled.player, "tensura:agility#0").status);

        Host silenced = new Host();
        giveEffect(silenced, "tensura:silence", 100);
        silenced.select("tensura:agility#0");
        silenced.tick(1);
        assertEquals("Blocked by status", InvocationEngine.entry(silenced.player, "tensura:agility#0").status);

        Host manual = new Host();
        // The player's own hold must be in place before selection so the engine sees it as manual.
        assertTrue(manual.press("tensura:protection", 0));
        manual.select("tensura:protection#0");
        manual.tick(1);
        assertEquals("Manual cast in progress", InvocationEngine.entry(manual.player, "tensura:protection#0").status);
    }

    @Test
    void entriesWithTheSameDurationAndCooldownAreRecastTogether() {
        host.select("tensura:protection#0", "tensura:strength#0");
        host.tick(41);
        // Both casts start together, but protection's cast ends 20 ticks later, giving the gap.
        assertEquals(20, effect("tensura:protection") - effect("tensura:strengthen"));
        host.tick(650);
        // After the next recast the gap is gone, so entries with the same duration and cooldown
        // are recast together.
        assertEquals(effect("tensura:protection"), effect("tensura:strengthen"));
        assertTrue(effect("tensura:protection") > 500);
    }

    @Test
    void passivesAreKeptOnAndOwnedTogglesReleased() {
        host.select("tensura:self_regeneration#0", "tensura:magic_sense#0");
        host.tick(2);
        ManasSkillInstance regeneration = host.skill("tensura:self_regeneration");
        assertTrue(regeneration.isToggled());
        // The engine marks a toggle it turned on with this tag, which is what lets disabling
        // switch it off.
        assertTrue(regeneration.getTag().getBoolean("SageInvocationOwnedToggle"));
        assertEquals("Slot passive active", entry("tensura:magic_sense#0").status);
        assertTrue(effect("tensura:self_regeneration") > 0 && effect("minecraft:night_vision") > 0);

        host.command("sageauto enabled false");
        assertFalse(regeneration.isToggled());
        host.command("sageauto enabled true");
        host.tick(1);
        // Silence given while enabled turns the owned toggle off on the next tick.
        giveEffect(host, "tensura:silence", 100);
        host.tick(1);
        assertFalse(regeneration.isToggled());
        assertEquals("Blocked by status", entry("tensura:self_regeneration#0").status);

        Host own = new Host();
        AbilityStorage.of(own.player).slot(own.skill("tensura:self_regeneration").getSkill(), 0);
        // Here the player turns the toggle on before selecting it, so the engine does not own it
        // and leaves it on when the selection changes.
        RequestAbilityModeChangePacket.toggleAbilityPacket(ResourceLocation.parse("tensura:self_regeneration")).toggleAbility(own.player);
        own.select("tensura:self_regeneration#0");
        own.tick(1);
        own.select("tensura:agility#0");
        assertTrue(own.skill("tensura:self_regeneration").isToggled());
    }

    @Test
    void channelChargeBarrierAndShrinkAreKeptUp() {
        host.select("tensura:haze#0", "tensura:violent_break#0", "tensura:multilayer_barrier#0", "tensura:shrink#0");
        host.tick(41);
        assertEquals("Maintaining channel", entry("tensura:haze#0").status);
        assertTrue(effect("tensura:presence_concealment") > 0);
        assertEquals("Active 1", entry("tensura:violent_break#0").status + " " + entry("tensura:violent_break#0").completed);
        assertTrue(effect("tensura:strengthen") > 500);
        // Three barrier layers after 41 ticks.
        assertEquals(3, host.player.getAttribute(TensuraAttributes.MULTILAYER_BARRIER).getValue());
        // Scale must stay at 0.5 on every tick for 660 ticks, so shrink is renewed with no gap.
        for (int tick = 0; tick < 660; tick++) {
            host.tick(1);
            assertEquals(0.5, host.player.getAttribute(Attributes.SCALE).getValue());
        }
        assertEquals(2, entry("tensura:multilayer_barrier#0").completed);
        assertEquals(2, entry("tensura:shrink#0").completed);
        assertTrue(host.skill("tensura:shrink").getTag().getInt("ShrunkTime") < 30);
    }

    @Test
    void barrierAndShrinkReportTheirRemainingTime() {
        ManasSkillInstance shrink = host.skill("tensura:shrink");
        InvocationProfile shrinkProfile = InvocationCatalog.get("tensura:shrink#0");
        // Both skills report 0 before they are active.
        assertEquals(0, InvocationEngine.remaining(host.player, shrink, shrinkProfile));
        host.tick(7);
        shrink.getSkill().onToggleOn(shrink, host.player);
        shrink.getOrCreateTag().putInt("ShrunkTime", 12);
        assertEquals(393, InvocationEngine.remaining(host.player, shrink, shrinkProfile));
        shrink.setMastery(ManasSkillInstance.MAX_MASTERY);
        // The same toggle reports 393 ticks at the starting mastery and 993 at full mastery.
        assertEquals(993, InvocationEngine.remaining(host.player, shrink, shrinkProfile));

        ManasSkillInstance barrier = host.skill("tensura:multilayer_barrier");
        InvocationProfile barrierProfile = InvocationCatalog.get("tensura:multilayer_barrier#0");
        assertEquals(0, InvocationEngine.remaining(host.player, barrier, barrierProfile));
        barrier.getSkill().onPressed(barrier, host.player, 0, 0);
        // Once pressed, the barrier reports Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, InvocationEngine.remaining(host.player, barrier, barrierProfile));
    }

    @Test
    void automatedCastsRunBesideThePlayersOwnAroundThePlayer() {
        assertTrue(host.press("tensura:strength", 0));
        host.select("tensura:protection#0");
        host.player.setShiftKeyDown(true);
        // With the player's own strength cast held and sneaking on, protection still completes and
        // the action bar names the player's cast.
        host.tick(41);
        assertTrue(host.player.actionBar.startsWith("Casting Strength"), host.player.actionBar);
        assertEquals(600, effect("tensura:protection"));

        Host circles = new Host();
        circles.select("tensura:protection#0", "tensura:strength#0");
        circles.tick(1);
        List<Vec3> offsets = circles.player.level().getEntities().stream().map(circle -> ((MagicCircle) circle).getCastOffset()).toList();
        // The first circle sits 1.05 out at height 0.15; the second is turned by a fixed angle
        // around the player at the same radius and height 0.5.
        assertEquals(List.of(new Vec3(1.05, 0.15, 0), new Vec3(Math.cos(2.399963229728653) * 1.05, 0.5, Math.sin(2.399963229728653) * 1.05)), offsets);
        circles.select("tensura:agility#0");
        // Replacing the selection removes every circle from the level.
        assertTrue(circles.player.level().getEntities().isEmpty());
    }

    @Test
    void logoutTravelAndStopEndTheInvocationState() {
        host.select("tensura:protection#0", "tensura:self_regeneration#0");
        host.tick(2);
        // Logout drops automatic holds, circles and owned toggles.
        host.server.logout(host.player);
        assertFalse(autoHold("tensura:protection"));
        assertTrue(circles().isEmpty());
        assertFalse(host.skill("tensura:self_regeneration").isToggled());

        Host traveller = new Host();
        traveller.select("tensura:protection#0", "tensura:self_regeneration#0");
        traveller.tick(2);
        var left = traveller.player.level();
        traveller.server.changeDimension(traveller.player);
        // The level that was left holds no circles afterwards.
        assertTrue(left.getEntities().isEmpty());
        assertTrue(SkillAPI.getSkillsFrom(traveller.player).getHeldSkills().isEmpty());
        assertFalse(traveller.skill("tensura:self_regeneration").isToggled());

        Host stopped = new Host();
        stopped.select("tensura:protection#0");
        stopped.tick(1);
        stopped.server.stop();
        // Stopping the server removes the player's engine entries.
        assertNull(InvocationEngine.entry(stopped.player, "tensura:protection#0"));
    }
}
