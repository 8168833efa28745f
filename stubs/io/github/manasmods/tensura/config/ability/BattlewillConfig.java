// Stand-in for the host's Battlewill config, with its default values.
package io.github.manasmods.tensura.config.ability;

public class BattlewillConfig {
    public final ViolentBreakConfig ViolentBreak = new ViolentBreakConfig();

    public static class ViolentBreakConfig {
        /** Ticks Violent Break charges before it takes effect. */
        public int holdTime = 40;
    }
}
