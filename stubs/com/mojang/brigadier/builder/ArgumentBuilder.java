// Stand-in for Brigadier's ArgumentBuilder: a command node with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() { return arguments; }
    public Command<S> getCommand() { return command; }

    /** Whether this node takes the word; what it parses goes into the arguments. */
    public abstract boolean accepts(String word, Map<String, Object> parsed);

    protected abstract T getThis();
}
