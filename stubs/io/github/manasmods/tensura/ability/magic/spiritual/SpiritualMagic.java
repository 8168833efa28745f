// Stand-in for the host's SpiritualMagic: Magic lent by a spirit, cast in 20 ticks with no
// cooldown; the spirit and element change nothing in the stand-in.
package io.github.manasmods.tensura.ability.magic.spiritual;

import io.github.manasmods.tensura.ability.magic.Magic;

public abstract class SpiritualMagic extends Magic {
    protected SpiritualMagic(String spirit, String element) { super(20, 0); }
}
