// Stand-in for the host's ability categories screen: only its ability types are used.
package io.github.manasmods.tensura.client.screen;

public final class AbilityCategoriesScreen {
    public enum AbilityType { SKILL }

    private AbilityCategoriesScreen() {}
}
