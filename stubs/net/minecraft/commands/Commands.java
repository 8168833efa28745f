// Stand-in for Minecraft's Commands: builders for command nodes.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * Unlike Minecraft's Commands, it holds no dispatcher and cannot be constructed.
 */
public final class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    private Commands() {}
}
