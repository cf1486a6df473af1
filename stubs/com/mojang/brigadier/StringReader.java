// Stand-in for Brigadier's StringReader: a cursor over the command input string.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String number = readNumber("integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            // Brigadier moves the cursor back to the number's start before throwing; this stub
            // leaves it past the number.
            throw error("Invalid integer '" + number + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String number = readNumber("double");
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            // As with integers, the cursor stays past the number here, where Brigadier would reset
            // it to the start.
            throw error("Invalid double '" + number + "'");
        }
    }

    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) {
            skip();
        }
        if (cursor == start) {
            throw error("Expected " + kind + " at position " + start);
        }
        return string.substring(start, cursor);
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }
}
