/*
 * Runs automated skill casting on the server for each living entity, keeping a Session of
 * per-profile Entry records in a weak map. reconcile aligns the entries with the entity's
 * selection and eligibility. tick then advances each entry: passive or toggleable profiles are
 * kept toggled on, and the rest start a hold under AUTO_KEY when their tracked effect is near
 * expiry, finishing through a skill release once the cast time has elapsed. Failed attempts back
 * off through retryAt. Toggles this engine switched on are flagged in the skill tag so reconcile
 * or stop can release them later, and snapshot exports the state as NBT.
 */
package dev.lorvitec.sage;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.TickingSkill;
import io.github.manasmods.tensura.config.ability.magic.SpiritualMagicConfig;
import io.github.manasmods.tensura.entity.magic.MagicCircle;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class InvocationEngine {
    /**
     * Every hold this engine starts uses this key, so ownHold and removeHold touch only automated
     * holds and never a hold made under another key.
     */
    public static final int AUTO_KEY = -17491; // private key slot used for automated holds

    /**
     * A WeakHashMap lets a session go away once its entity is no longer referenced; stop and clear
     * remove sessions explicitly.
     */
    private static final Map<LivingEntity, Session> SESSIONS = new WeakHashMap<>();
    /**
     * This is a boolean flag in a skill's tag. Only toggles carrying it are released by reconcile,
     * maintainPassive, stop and releaseToggle, so toggles the player set by hand are left alone.
     */
    private static final String OWNED_TOGGLE = "SageInvocationOwnedToggle";
    private static final ResourceLocation SHRINK = ResourceLocation.parse("tensura:shrink");
    private static final ResourceLocation MULTILAYER = ResourceLocation.parse("tensura:multilayer_barrier");

    /**
     * Insertion order matters here because circleJoined uses an entry's position in this map to
     * place its circle.
     */
    private static final class Session { final Map<String, Entry> entries = new LinkedHashMap<>(); }

    /**
     * castTicks mirrors the hold's duration and castTime is the target for it. lastRemaining is
     * the effect time seen on the previous casting tick. The cycle fields record the last
     * successful cycle for synchronizedRefreshes. retryAt is the game time before which no new
     * cast starts, and circles holds the ids of circles spawned during the current cast.
     */
    public static final class Entry {
        public final InvocationProfile profile;
        public boolean casting;
        public int castTicks;
        public int castTime;
        public int completed;
        public int failures;
        private int lastRemaining;
        private int cycleDuration;
        private int cycleCooldown;
        private boolean cycleMastered;
        public long retryAt;
        public String status = "Waiting";
        final Set<Integer> circles = new HashSet<>();

        Entry(InvocationProfile profile) { this.profile = profile; }
    }

    /**
     * Returns null when the entity has no session or no entry under that key.
     */
    public static Entry entry(LivingEntity player, String key) {
        Session session = SESSIONS.get(player);
        return session == null ? null : session.entries.get(key);
    }

    public static boolean isCasting(LivingEntity player, ResourceLocation skill) {
        Session session = SESSIONS.get(player);
        if (session == null) return false;
        return session.entries.values().stream().anyMatch(entry -> entry.casting && entry.profile.skill().equals(skill));
    }

    /**
     * Reports the skill as occupying a slot if it is a selected passive, or if the engine is
     * enabled and currently casting it.
     */
    public static boolean virtualSlot(LivingEntity player, ResourceLocation skill, Integer mode) {
        if (skill == null) return false;
        if (InvocationSettings.selectedPassive(player, skill, mode)) return true;
        return InvocationSettings.enabled(player) && isCasting(player, skill);
    }

    public static void reconcile(LivingEntity player) {
        if (player.level().isClientSide()) return;
        Session session = SESSIONS.get(player);
        // When the engine is disabled the selection is empty, so the loop below cancels and
        // removes every entry.
        Set<String> selected = InvocationSettings.enabled(player)
                ? new LinkedHashSet<>(InvocationSettings.selected(player)) : Set.of();

        if (session != null) {
            // Iterates over a copy so that entries can be removed from the live map during the
            // loop.
            for (Map.Entry<String, Entry> item : new ArrayList<>(session.entries.entrySet())) {
                if (!selected.contains(item.getKey()) || !InvocationCatalog.eligible(player, item.getValue().profile)) {
                    cancel(player, item.getValue());
                    session.entries.remove(item.getKey());
                }
            }
        }

        // Release toggles this engine switched on that no selected, eligible profile still needs.
        for (ManasSkillInstance instance : new ArrayList<>(SkillAPI.getSkillsFrom(player).getLearnedSkills())) {
            if (instance.getTag() == null || !instance.getTag().getBoolean(OWNED_TOGGLE)) continue;
            boolean stillSelected = selected.stream()
                    .map(InvocationCatalog::get)
                    .filter(Objects::nonNull)
                    .anyMatch(profile -> profile.skill().equals(instance.getSkillId())
                            && InvocationCatalog.eligible(player, profile));
            // Releases a flagged toggle whose skill is not matched by any selected, eligible
            // profile.
            if (!stillSelected) releaseToggle(player, instance);
        }

        // With nothing selected, no new session is created; an existing session is kept, now
        // emptied.
        if (selected.isEmpty()) return;
        session = SESSIONS.computeIfAbsent(player, ignored -> new Session());
        for (String key : selected) {
            InvocationProfile profile = InvocationCatalog.get(key);
            // computeIfAbsent keeps an existing Entry, so its failures, retryAt and cycle timing
            // survive from tick to tick.
            if (InvocationCatalog.eligible(player, profile))
                session.entries.computeIfAbsent(key, ignored -> new Entry(profile));
        }
    }

    public static void tick(ServerPlayer player) {
        reconcile(player);
        Session session = SESSIONS.get(player);
        if (session == null || !InvocationSettings.enabled(player)) return;
        long now = player.level().getGameTime();
        // Group targets are computed once before the loop, so every member of a group is compared
        // against the same time this tick.
        Map<Entry, Long> refreshAt = synchronizedRefreshes(player, session, now);

        for (Entry entry : new ArrayList<>(session.entries.values())) {
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(entry.profile.skill()).orElse(null);
            // Cancelling here keeps the entry; reconcile on a later tick removes it if it is no
            // longer eligible.
            if (instance == null || !InvocationCatalog.eligible(player, entry.profile)) {
                cancel(player, entry);
                continue;
            }

            // Passive profiles, and channels that can be toggled, are kept alive by a toggle
            // instead of a hold, so any automated hold still running is cancelled first.
            if (entry.profile.kind() == InvocationProfile.Kind.PASSIVE
                    || (entry.profile.kind() == InvocationProfile.Kind.CHANNEL
                    && instance.canBeToggled(player))) {
                if (entry.casting) cancel(player, entry);
                maintainPassive(player, instance, entry, now);
                continue;
            }

            TickingSkill hold = ownHold(player, instance, entry.profile.mode());
            if (entry.casting) {
                if (hold == null) {
                    // A held cast whose hold is gone but whose effect is running counts as completed.
                    if (entry.profile.kind() == InvocationProfile.Kind.HELD_COMPLETION
                            && remaining(player, instance, entry.profile) > 2) {
                        entry.casting = false;
                        entry.completed++;
                        entry.failures = 0;
                        entry.status = "Active";
                    } else {
                        cancel(player, entry);
                        failed(entry, now, "Interrupted");
                    }
                    continue;
                }
                // Cancelling without calling failed sets no backoff, so the idle branch re-checks
                // the cooldown and status on the next tick.
                if (instance.onCoolDown(entry.profile.mode()) || !instance.canInteractSkill(player)) {
                    cancel(player, entry);
                    entry.status = "Waiting for cooldown or status";
                    continue;
                }
                // Cast progress is read from the hold's own duration instead of being counted
                // here.
                entry.castTicks = hold.getDuration();
                entry.castTime = entry.profile.castTime(instance, player);
                // A non-toggleable channel stays held until it is cancelled; finish is never
                // called for it.
                if (entry.profile.kind() == InvocationProfile.Kind.CHANNEL) {
                    entry.status = "Maintaining channel";
                    continue;
                }
                int after = remaining(player, instance, entry.profile);
                // For example, with castTime 40 and castTicks 10 the threshold is 32. If the
                // effect jumps from 25 to 600 ticks, it was refreshed elsewhere and this cast is
                // no longer needed.
                boolean refreshed = after > entry.lastRemaining
                        && after > Math.max(0, entry.castTime - entry.castTicks) + 2;
                if (refreshed) {
                    // Another source refreshed the effect during the cast; stop this one.
                    cancel(player, entry);
                    entry.status = "Already refreshed";
                    continue;
                }
                entry.lastRemaining = after;
                if (entry.profile.kind() == InvocationProfile.Kind.HELD_COMPLETION) continue;
                // Waits until the hold has lasted the full cast time before releasing it.
                if (entry.castTicks < entry.castTime) continue;
                finish(player, instance, entry, now);
            } else {
                // Honours the backoff set by failed.
                if (now < entry.retryAt) continue;
                if (instance.onCoolDown(entry.profile.mode())) {
                    entry.status = "Cooldown";
                    continue;
                }
                // A skill toggled on by any source is left alone, so a hold is never stacked on
                // top of a running toggle.
                if (instance.isToggled()) {
                    entry.status = "Maintained by native toggle";
                    continue;
                }
                if (!instance.canInteractSkill(player)) {
                    entry.status = "Blocked by status";
                    continue;
                }
                // Any held instance of this skill, under any key, is treated as a cast in progress
                // and blocks automation.
                if (SkillAPI.getSkillsFrom(player).getHeldSkills().stream()
                        .anyMatch(content -> content.getSkill() == instance.getSkill())) {
                    entry.status = "Manual cast in progress";
                    continue;
                }

                entry.castTime = entry.profile.castTime(instance, player);
                int remaining = remaining(player, instance, entry.profile);
                // By default the refresh is due two ticks before the effect ends. With castTime
                // 40, remaining 100 gives 98, so nothing starts; at remaining 42 the gap is
                // exactly 40 and the cast starts. A remaining of Integer.MAX_VALUE never triggers
                // a start, and a remaining of 0 always does.
                long scheduled = refreshAt.getOrDefault(entry, now + remaining - 2L);
                if (scheduled - now > entry.castTime) {
                    entry.status = "Active";
                    continue;
                }
                start(player, instance, entry, now);
            }
        }
    }

    /**
     * Used as a grouping key; record equality compares both components.
     */
    private record Timing(int duration, int cooldown) {}

    /**
     * Groups DURATION entries that share a recorded duration and cooldown, so that they refresh
     * together. An entry joins only if it has a finite recorded cycle, is not backing off, and is
     * still in the same state as when that cycle was recorded (same mastery, cooldown not above
     * the recorded one, no hold of the skill under another key).
     */
    private static Map<Entry, Long> synchronizedRefreshes(ServerPlayer player, Session session, long now) {
        Map<Timing, List<Entry>> groups = new HashMap<>();
        for (Entry entry : session.entries.values()) {
            if (entry.profile.kind() != InvocationProfile.Kind.DURATION
                    || entry.cycleDuration <= 0 || entry.cycleDuration == Integer.MAX_VALUE
                    || entry.retryAt > now) continue;
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(entry.profile.skill()).orElse(null);
            if (instance == null || !InvocationCatalog.eligible(player, entry.profile)
                    || instance.isToggled() || !instance.canInteractSkill(player)
                    || instance.isMastered(player) != entry.cycleMastered
                    || instance.getCoolDown(entry.profile.mode()) > entry.cycleCooldown
                    || SkillAPI.getSkillsFrom(player).getHeldSkills().stream()
                    .anyMatch(held -> held.getSkill() == instance.getSkill()
                            && !held.matches(instance.getSkill(), entry.profile.mode(), AUTO_KEY))) continue;
            int remaining = remaining(player, instance, entry.profile);
            // An entry with no effect running, a zero recorded cooldown and no current cooldown is
            // left out, so the default schedule starts it at once.
            if (remaining <= entry.cycleDuration
                    && (remaining != 0 || entry.cycleCooldown != 0 || instance.onCoolDown(entry.profile.mode())))
                groups.computeIfAbsent(new Timing(entry.cycleDuration, entry.cycleCooldown),
                        ignored -> new ArrayList<>()).add(entry);
        }

        // Looked up by identity because the tick loop queries with the same Entry objects.
        Map<Entry, Long> result = new IdentityHashMap<>();
        for (List<Entry> group : groups.values()) {
            // A lone entry keeps the default schedule from tick.
            if (group.size() < 2) continue;
            long expiry = Long.MAX_VALUE;
            long nextReady = now;
            long currentCompletion = Long.MAX_VALUE;
            for (Entry entry : group) {
                // Each entry here passed the instance check in the first loop, so the skill is
                // present.
                ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(entry.profile.skill()).orElseThrow();
                int cast = entry.profile.castTime(instance, player);
                expiry = Math.min(expiry, now + remaining(player, instance, entry.profile) - 2L);
                int cooldownSeconds = instance.getCoolDown(entry.profile.mode());
                long cooldownDelay = cooldownSeconds == 0 ? 0
                        : cooldownSeconds * 20L - player.getServer().getTickCount() % 20;
                TickingSkill hold = ownHold(player, instance, entry.profile.mode());
                if (entry.casting && hold != null)
                    currentCompletion = Math.min(currentCompletion, now + Math.max(0, cast - hold.getDuration()));
                if (cooldownSeconds > 0)
                    nextReady = Math.max(nextReady, now + cooldownDelay + cast);
            }
            // Otherwise the target is the later of the earliest expiry and the point at which the
            // slowest cooling-down member could finish casting. For example, an expiry at now+30
            // and a ready time at now+80 give now+80.
            long target = currentCompletion != Long.MAX_VALUE ? currentCompletion : Math.max(expiry, nextReady);
            for (Entry entry : group) result.put(entry, target);
        }
        return result;
    }

    /**
     * Records the effect time before the hold begins, as the baseline for the refresh detection in
     * tick.
     */
    private static void start(ServerPlayer player, ManasSkillInstance instance, Entry entry, long now) {
        entry.casting = true;
        entry.castTicks = 0;
        entry.circles.clear();
        entry.lastRemaining = remaining(player, instance, entry.profile);
        try (InvocationContext ignored = new InvocationContext(player, entry.profile, instance)) {
            // The toggle is flagged as owned only if this hold is what switched it on, so a toggle
            // that was already on is never released by the engine.
            boolean alreadyToggled = instance.isToggled();
            if (!SkillAPI.getSkillsFrom(player).startHoldSkill(instance, AUTO_KEY, entry.profile.mode())) {
                entry.casting = false;
                failed(entry, now, "Cannot activate");
                return;
            }
            if (!alreadyToggled && instance.isToggled()) {
                instance.getOrCreateTag().putBoolean(OWNED_TOGGLE, true);
                instance.markDirty();
            }
        }
        entry.status = "Casting";
        // A zero-length cast finishes in the same tick; channels never do.
        if (entry.castTime == 0 && entry.profile.kind() != InvocationProfile.Kind.CHANNEL)
            finish(player, instance, entry, now);
    }

    private static void finish(ServerPlayer player, ManasSkillInstance instance, Entry entry, long now) {
        // Compared with the value read after the release, to tell whether the cast took effect.
        int before = remaining(player, instance, entry.profile);
        try (InvocationContext ignored = new InvocationContext(player, entry.profile, instance)) {
            SkillAPI.getSkillsFrom(player).handleSkillRelease(instance, AUTO_KEY, entry.profile.mode(), false);
        } finally {
            removeHold(player, instance, entry.profile.mode());
            instance.removeAttributeModifiers(player, entry.profile.mode());
            entry.casting = false;
        }
        int after = remaining(player, instance, entry.profile);
        // Success means the effect was lengthened or is unbounded, as for the barrier. Setting
        // retryAt to now clears any backoff.
        if (after > before || after == Integer.MAX_VALUE) {
            rememberTiming(player, instance, entry, after);
            entry.completed++;
            entry.failures = 0;
            entry.retryAt = now;
            entry.status = "Active";
        } else if (entry.castTime == 0 && after > 2) {
            // Instant invocations do not expose a held-casting state, therefore the visible
            // duration is the proof that the automated pulse was accepted and started correctly.
            rememberTiming(player, instance, entry, after);
            entry.completed++;
            entry.failures = 0;
            entry.status = "Active";
        } else failed(entry, now, "Waiting for resources / effect eligibility");
    }

    /**
     * The recorded cycle is what synchronizedRefreshes uses to group entries and to check that
     * they are still valid.
     */
    private static void rememberTiming(ServerPlayer player, ManasSkillInstance instance, Entry entry, int duration) {
        entry.cycleDuration = duration;
        entry.cycleCooldown = instance.getCoolDown(entry.profile.mode());
        entry.cycleMastered = instance.isMastered(player);
    }

    /**
     * Doubling backoff: 20, 40, 80 and 160 ticks, then capped at 200. The failure count stops at
     * 6, which keeps the shift bounded.
     */
    private static void failed(Entry entry, long now, String reason) {
        entry.failures = Math.min(6, entry.failures + 1);
        entry.retryAt = now + Math.min(200, 10L << entry.failures);
        entry.status = reason;
    }

    private static void maintainPassive(ServerPlayer player, ManasSkillInstance instance, Entry entry, long now) {
        // When blocked, an owned toggle is switched off instead of being left running.
        if (!instance.canInteractSkill(player)) {
            if (instance.getOrCreateTag().getBoolean(OWNED_TOGGLE)) releaseToggle(player, instance);
            entry.status = "Blocked by status";
            return;
        }
        if (instance.isToggled()) { entry.status = "Passive active"; return; }
        // A skill that cannot be toggled is only reported; no toggle is attempted.
        if (!instance.canBeToggled(player)) { entry.status = "Slot passive active"; return; }
        if (now < entry.retryAt || instance.onCoolDown(entry.profile.mode())) return;
        // Toggles through the same path as a client request, then re-reads isToggled to learn
        // whether it took.
        RequestAbilityModeChangePacket.toggleAbilityPacket(instance.getSkillId()).toggleAbility(player);
        if (instance.isToggled()) {
            instance.getOrCreateTag().putBoolean(OWNED_TOGGLE, true);
            instance.markDirty();
            entry.status = "Passive active";
            entry.failures = 0;
            // After a successful toggle, a new toggle attempt is held off for 100 ticks.
            entry.retryAt = now + 100;
        } else failed(entry, now, "Waiting for passive requirements");
    }

    /**
     * The flag is always removed; onToggleOff runs only if the skill was actually on. Both the
     * instance and the skill storage are marked dirty.
     */
    private static void releaseToggle(LivingEntity player, ManasSkillInstance instance) {
        instance.getOrCreateTag().remove(OWNED_TOGGLE);
        if (instance.isToggled()) {
            instance.setToggled(false);
            instance.onToggleOff(player);
        }
        instance.markDirty();
        SkillAPI.getSkillsFrom(player).markDirty();
    }

    /**
     * Returns the first held skill matching this skill, mode and AUTO_KEY, or null.
     */
    private static TickingSkill ownHold(LivingEntity player, ManasSkillInstance instance, int mode) {
        return SkillAPI.getSkillsFrom(player).getHeldSkills().stream()
                .filter(held -> held.matches(instance.getSkill(), mode, AUTO_KEY))
                .findFirst().orElse(null);
    }

    private static void removeHold(LivingEntity player, ManasSkillInstance instance, int mode) {
        SkillAPI.getSkillsFrom(player).getHeldSkills()
                .removeIf(held -> held.matches(instance.getSkill(), mode, AUTO_KEY));
    }

    /**
     * Leaves the entry in its session and does not touch retryAt or failures. The hold is removed
     * only while the entry is casting.
     */
    private static void cancel(LivingEntity player, Entry entry) {
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(entry.profile.skill()).orElse(null);
        if (instance != null && entry.casting) {
            removeHold(player, instance, entry.profile.mode());
            instance.removeAttributeModifiers(player, entry.profile.mode());
        }
        // A circle is discarded only if it still exists and is still owned by this player. Every
        // level is searched, as after a change of dimension the circles stay in the old one.
        for (int id : entry.circles)
            for (var level : player.getServer().getAllLevels())
                if (level.getEntity(id) instanceof MagicCircle circle && circle.getOwner() == player) circle.discard();
        entry.circles.clear();
        entry.casting = false;
    }

    /**
     * Removes the session, cancels every entry, and releases every owned toggle whether or not it
     * is still selected.
     */
    public static void stop(LivingEntity player) {
        Session session = SESSIONS.remove(player);
        if (session != null) session.entries.values().forEach(entry -> cancel(player, entry));
        for (ManasSkillInstance instance : new ArrayList<>(SkillAPI.getSkillsFrom(player).getLearnedSkills()))
            if (instance.getTag() != null && instance.getTag().getBoolean(OWNED_TOGGLE))
                releaseToggle(player, instance);
    }

    /**
     * Drops all sessions without cancelling holds or releasing toggles.
     */
    public static void clear() { SESSIONS.clear(); }

    /**
     * BARRIER yields Integer.MAX_VALUE or 0, and CHANNEL always yields 0. Other kinds yield the
     * shortest finite duration among the required effects; the result is 0 if any effect is
     * missing, and Integer.MAX_VALUE if all are infinite.
     */
    public static int remaining(LivingEntity player, ManasSkillInstance instance, InvocationProfile profile) {
        if (profile.kind() == InvocationProfile.Kind.BARRIER) {
            AttributeInstance barrier = player.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
            return barrier != null && barrier.hasModifier(MULTILAYER) && barrier.getValue() > 0
                    ? Integer.MAX_VALUE : 0;
        }
        if (profile.kind() == InvocationProfile.Kind.SHRINK) {
            AttributeInstance scale = player.getAttribute(Attributes.SCALE);
            if (scale == null || !scale.hasModifier(SHRINK)) return 0;
            var shrink = ConfigRegistry.getConfig(SpiritualMagicConfig.class).Shrink;
            double limit = instance.isMastered(player) ? shrink.shrinkDurationMastered : shrink.shrinkDuration;
            // For example, a limit of 60 with ShrunkTime 12 gives ceil(48 / 5.0) = 10, so 1000
            // ticks; at a tick count remainder of 37 the result is 963.
            int shrunk = (int) Math.ceil((limit - instance.getOrCreateTag().getInt("ShrunkTime")) / 5.0) * 100;
            return Math.max(0, shrunk - (int) (player.getServer().getTickCount() % 100));
        }
        if (profile.kind() == InvocationProfile.Kind.CHANNEL) {
            return 0;
        }
        int remaining = Integer.MAX_VALUE;
        List<ResourceLocation> requiredEffects = profile.effects();
        // For this skill the effect to watch depends on mastery and replaces the profile's own
        // list.
        if (profile.skill().toString().equals("tensura:invisible"))
            requiredEffects = List.of(ResourceLocation.parse(instance.isMastered(player)
                    ? "tensura:presence_concealment" : "minecraft:invisibility"));
        for (ResourceLocation effectId : requiredEffects) {
            Holder.Reference<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(effectId).orElse(null);
            MobEffectInstance active = effect == null ? null : player.getEffect(effect);
            if (active == null) return 0;
            if (!active.isInfiniteDuration()) remaining = Math.min(remaining, active.getDuration());
        }
        // A profile whose own effect list is empty yields 0.
        return profile.effects().isEmpty() ? 0 : remaining;
    }

    /**
     * Attaches a new circle to the first casting entry for its skill and records the circle's id
     * so that cancel can discard it.
     */
    public static void circleJoined(MagicCircle circle) {
        if (!(circle.getOwner() instanceof LivingEntity player) || circle.getSkill() == null) return;
        Session session = SESSIONS.get(player);
        if (session == null) return;
        // The index counts every entry before the match in session order, casting or not. This
        // spreads the offsets around the caster, with the height cycling through 0.15, 0.5 and
        // 0.85.
        int index = 0;
        for (Entry entry : session.entries.values()) {
            if (entry.casting && entry.profile.skill().equals(circle.getSkill().getSkillId())) {
                double angle = index * 2.399963229728653;
                Vec3 offset = new Vec3(
                        Math.cos(angle) * 1.05,
                        0.15 + (index % 3) * 0.35,
                        Math.sin(angle) * 1.05);
                circle.setCastOffset(circle.getCastOffset().add(offset));
                circle.setPos(circle.position().add(offset));
                entry.circles.add(circle.getId());
                return;
            }
            index++;
        }
    }

    /**
     * With catalog set, every eligible profile is listed; without it, only selected ones are. A
     * profile whose skill is not learned throws at orElseThrow.
     */
    public static CompoundTag snapshot(ServerPlayer player, boolean catalog) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Open", catalog);
        tag.putBoolean("Enabled", InvocationSettings.enabled(player));
        ListTag list = new ListTag();
        Set<String> selected = new HashSet<>(InvocationSettings.selected(player));
        for (InvocationProfile profile : InvocationCatalog.entries()) {
            if (!InvocationCatalog.eligible(player, profile) || (!catalog && !selected.contains(profile.key()))) continue;
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(profile.skill()).orElseThrow();
            CompoundTag row = new CompoundTag();
            row.putString("Key", profile.key());
            row.putString("Name", instance.getSkill().getName().getString());
            row.putString("Label", profile.label());
            row.putString("Kind", profile.kind().name());
            row.putBoolean("Selected", selected.contains(profile.key()));
            row.putInt("Cooldown", instance.getCoolDown(profile.mode()));
            row.putInt("Remaining", remaining(player, instance, profile));
            Entry entry = entry(player, profile.key());
            // Profiles without an entry report "Disabled" with zero cast progress, and their cast
            // time is read straight from the profile.
            row.putString("Status", entry == null ? "Disabled" : entry.status);
            row.putBoolean("Casting", entry != null && entry.casting);
            row.putInt("CastTicks", entry == null ? 0 : entry.castTicks);
            row.putInt("CastTime", entry == null ? profile.castTime(instance, player) : entry.castTime);
            list.add(row);
        }
        tag.put("Entries", list);
        return tag;
    }

    private InvocationEngine() {}
}
