// Stand-in for Brigadier's BoolArgumentType: "true" or "false".
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() { return new BoolArgumentType(); }
    public static boolean getBool(CommandContext<?> context, String name) { return context.getArgument(name, Boolean.class); }

    /**
     * A word other than true or false gives null here; Brigadier's bool type throws a syntax
     * exception instead.
     */
    @Override
    public Boolean parse(String word) { return word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : null; }
}
