// Stand-in for the host's Spiritual Magic config, with its default values.
package io.github.manasmods.tensura.config.ability.magic;

public class SpiritualMagicConfig {
    public final ShrinkConfig Shrink = new ShrinkConfig();

    public static class ShrinkConfig {
        /** ShrunkTime at which shrink ends. */
        public int shrinkDuration = 30;
        public int shrinkDurationMastered = 60;
    }
}
