// Stand-in for Brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from a word; the word must be read to its end to match. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
