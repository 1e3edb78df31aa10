// Stand-in for Brigadier's StringReader.
package com.mojang.brigadier;

/** A string with a cursor, read by argument types and left where parsing stopped. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    /** Reads letters, digits and {@code _ - . +} (possibly none). */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isWordChar(string.charAt(cursor))) cursor++;
        return string.substring(start, cursor);
    }

    private static boolean isWordChar(char c) { return c < 128 && Character.isLetterOrDigit(c) || "_-.+".indexOf(c) >= 0; }
}
