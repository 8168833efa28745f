/*
 * Exercises the Sage automatic-invocation settings from the server side through a Host helper: the
 * sageauto command, the Configure packet, the enabled subcommand, the state pushed on ticks and
 * the catalog's eligibility check. Each test drives the code by commands, packets or ticks. It
 * then reads the replies gathered in the static list Host.STATES and the lines in the player's
 * chat. configure and row are the two helpers the tests share: one builds the packet data, the
 * other picks one entry out of a reply.
 */
package dev.lorvitec.sage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class SettingsTest {
    /**
     * JUnit makes a new instance of this class for each test method, so each test gets its own
     * Host; Host.STATES is static and is not renewed by this.
     */
    private final Host host = new Host();

    /**
     * The flag goes under "Enabled" and each key, in the given order and with duplicates kept,
     * becomes a string tag under "Selected", so limits and dedup are left to the receiving side.
     * The assertions right after each call expect the handling and any reply to be done by the
     * time sendToServer returns.
     */
    private void configure(boolean enabled, List<String> keys) {
        CompoundTag data = new CompoundTag();
        data.putBoolean("Enabled", enabled);
        ListTag list = new ListTag();
        keys.forEach(key -> list.add(StringTag.valueOf(key)));
        data.put("Selected", list);
        PacketDistributor.sendToServer(new InvocationNetwork.Configure(data));
    }

    /**
     * Returns the first compound in the state's "Entries" whose "Key" equals key, or null when no
     * entry has it.
     */
    private static CompoundTag row(CompoundTag state, String key) {
        return state.getList("Entries", Tag.TAG_COMPOUND).stream().map(CompoundTag.class::cast)
                .filter(row -> row.getString("Key").equals(key)).findFirst().orElse(null);
    }

    @Test
    void openCommandSendsOneRowPerEligibleProfileOrFailsWithoutSage() {
        // With Sage learned, the command returns 1 and pushes one state marked Open that lists 11
        // entries. Keys are a skill id plus an index after '#', as in
        // tensura:reinforced_barrier#1.
        assertEquals(1, host.command("sageauto"));
        CompoundTag state = Host.STATES.getLast();
        assertTrue(state.getBoolean("Open"));
        assertEquals(11, state.getList("Entries", Tag.TAG_COMPOUND).size());
        CompoundTag protection = row(state, "tensura:protection#0");
        assertEquals("Protection DURATION Disabled 40", protection.getString("Name") + " " + protection.getString("Kind") + " "
                + protection.getString("Status") + " " + protection.getInt("CastTime"));
        assertEquals("Magic barrier", row(state, "tensura:reinforced_barrier#1").getString("Label"));

        // Cleared so the failing run below can be shown to push no state at all.
        Host.STATES.clear();
        // Sage's mastery at -1 must make the command treat Sage as missing: it returns 0, sends
        // only the chat line and pushes no state.
        host.skill("tensura:sage").setMastery(-1);
        assertEquals(0, host.command("sageauto"));
        assertEquals(List.of("You need the Extra Skill Sage."), host.player.chat);
        assertTrue(Host.STATES.isEmpty());
    }

    @Test
    void configureSavesTheWholeSelectionOrNothingAndReplies() {
        // Three keys with protection#0 twice are saved as two, in first-seen order, and the reply
        // is closed (Open false) with those two entries.
        configure(true, List.of("tensura:protection#0", "tensura:agility#0", "tensura:protection#0"));
        assertEquals(List.of("tensura:protection#0", "tensura:agility#0"), InvocationSettings.selected(host.player));
        assertTrue(InvocationSettings.enabled(host.player));
        CompoundTag reply = Host.STATES.getLast();
        assertFalse(reply.getBoolean("Open"));
        assertEquals(2, reply.getList("Entries", Tag.TAG_COMPOUND).size());

        // Each list holds at least one refused key, yet agility#0 alone was accepted above, so a
        // refusal is all or nothing: the reply is Open with the error and the earlier selection
        // stays whole.
        for (List<String> refused : List.of(List.of("tensura:agility#0", "tensura:healthcare#0"),
                List.of("tensura:reinforced_barrier#0", "tensura:reinforced_barrier#1"))) {
            configure(false, refused);
            reply = Host.STATES.getLast();
            assertTrue(reply.getBoolean("Open"));
            assertEquals("That selection is unavailable. Only learned support abilities can be selected.", reply.getString("Error"));
            assertEquals(List.of("tensura:protection#0", "tensura:agility#0"), InvocationSettings.selected(host.player));
        }

        // 129 copies of one key get no reply at all. save is false at 129 and true at 128,
        // although both collapse to one key, so the limit of 128 applies to the raw list before
        // duplicates are dropped.
        int replies = Host.STATES.size();
        configure(true, Collections.nCopies(129, "tensura:agility#0"));
        assertEquals(replies, Host.STATES.size());
        assertFalse(InvocationSettings.save(host.player, true, Collections.nCopies(129, "tensura:agility#0")));
        assertTrue(InvocationSettings.save(host.player, true, Collections.nCopies(128, "tensura:agility#0")));
    }

    @Test
    void enabledCommandSavesTheFlagWithTheSelection() {
        // The command changes only the flag: the selection set here is still there after it runs.
        host.select("tensura:protection#0");
        assertEquals(1, host.command("sageauto enabled false"));
        assertFalse(InvocationSettings.enabled(host.player));
        assertEquals(List.of("tensura:protection#0"), InvocationSettings.selected(host.player));
        assertEquals(List.of("Automatic Invocation disabled."), host.player.chat);

        // With protection made unusable (mastery -1), turning the flag on fails. It returns 0, the
        // flag stays false and no second chat line is added.
        host.skill("tensura:protection").setMastery(-1);
        assertEquals(0, host.command("sageauto enabled true"));
        assertFalse(InvocationSettings.enabled(host.player));
        assertEquals(1, host.player.chat.size());
    }

    @Test
    void playersWithASelectionGetAStateEveryFiveTicks() {
        // Ten ticks with no selection push nothing. After a selection, ten ticks push exactly two
        // states, one per five ticks; the first is closed and shows protection as Casting.
        host.tick(10);
        assertTrue(Host.STATES.isEmpty());
        host.select("tensura:protection#0");
        host.tick(10);
        assertEquals(2, Host.STATES.size());
        assertFalse(Host.STATES.getFirst().getBoolean("Open"));
        assertEquals("Casting", row(Host.STATES.getFirst(), "tensura:protection#0").getString("Status"));
    }

    @Test
    void eligibilityFollowsTheHostsInstances() {
        // Profile #2 of the barrier becomes eligible only once mastery reaches MAX_MASTERY (100 in
        // the stub instance). At mastery -1, even profile #0 is not eligible.
        InvocationProfile physical = InvocationCatalog.get("tensura:reinforced_barrier#2");
        assertFalse(InvocationCatalog.eligible(host.player, physical));
        host.skill("tensura:reinforced_barrier").setMastery(ManasSkillInstance.MAX_MASTERY);
        assertTrue(InvocationCatalog.eligible(host.player, physical));
        host.skill("tensura:reinforced_barrier").setMastery(-1);
        assertFalse(InvocationCatalog.eligible(host.player, InvocationCatalog.get("tensura:reinforced_barrier#0")));

        // A learned skill that is a plain anonymous ManasSkill gives no eligible profile.
        // Healthcare is not eligible here either, nor is a profile built directly for agility with
        // index 1.
        host.learn(Host.register("mysticism:tenacity", new ManasSkill() {}).getRegistryName());
        assertFalse(InvocationCatalog.eligible(host.player, InvocationCatalog.get("mysticism:tenacity#0")));
        assertFalse(InvocationCatalog.eligible(host.player, InvocationCatalog.get("tensura:healthcare#0")));
        assertFalse(InvocationCatalog.eligible(host.player, new InvocationProfile(ResourceLocation.parse("tensura:agility"), 1,
                InvocationProfile.Kind.DURATION, List.of(), "")));
    }
}
