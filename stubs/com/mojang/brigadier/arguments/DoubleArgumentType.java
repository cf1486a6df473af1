// Stand-in for Brigadier's DoubleArgumentType: a double argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        double value = reader.readDouble();
        if (value < minimum || value > maximum) {
            String bound = value < minimum ? "less than " + minimum : "more than " + maximum;
            // Brigadier resets the cursor to where the number began before throwing; this stub
            // leaves it past the number, and CommandDispatcher.matchChild moves it back.
            throw new SimpleCommandExceptionType(
                new LiteralMessage("Double must not be " + bound + ", found " + value)).create();
        }
        return value;
    }
}
