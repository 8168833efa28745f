// Stand-in for Brigadier's CommandDispatcher: parses a typed line word by word down the registered
// nodes and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Throws IllegalArgumentException for a line that no command matches. */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = nodes.stream().filter(child -> child.accepts(word, arguments)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown or incomplete command: " + input));
            nodes = node.getArguments();
        }
        if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
