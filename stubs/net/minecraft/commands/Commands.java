// Stand-in for Minecraft's Commands: the dispatcher, its builder helpers, and the few vanilla
// commands a person needs to set up a test (setblock, item replace, tp, summon, tick sprint).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class Commands {
    /**
     * Takes all text up to the next space as the id; Minecraft's resource-location argument reads
     * only characters valid in an id and reports a bad id as a syntax error.
     */
    private static final ArgumentType<ResourceLocation> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return ResourceLocation.parse(reader.getString().substring(start, reader.getCursor()));
    };

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("setblock").requires(source -> source.hasPermission(2))
                .then(at(argument("block", ID).executes(context -> {
                    // Only a bare block id is taken and its default state placed; Minecraft's
                    // setblock also accepts block properties, NBT and a destroy, keep or replace
                    // mode.
                    Block block = lookUp(BuiltInRegistries.BLOCK, context, "block");
                    BlockPos pos = blockPos(context);
                    context.getSource().getLevel().setBlock(pos, block.defaultBlockState(), 3);
                    return told(context, "Changed the block at " + pos.toShortString());
                }))));
        dispatcher.register(literal("item").requires(source -> source.hasPermission(2))
                .then(literal("replace").then(literal("block").then(at(
                        argument("slot", StringArgumentType.word()).then(literal("with").then(argument("item", ID)
                                .executes(context -> replaceItem(context, 1))
                                .then(argument("count", IntegerArgumentType.integer(1, 99))
                                        .executes(context -> replaceItem(context, IntegerArgumentType.getInteger(context, "count")))))))))));
        // Moves only the running player to absolute coordinates; Minecraft's tp also moves other
        // entities and takes relative coordinates.
        dispatcher.register(literal("tp").requires(source -> source.hasPermission(2))
                .then(argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg()).then(argument("z", DoubleArgumentType.doubleArg())
                        .executes(context -> teleport(context, context.getSource().getRotation().y, context.getSource().getRotation().x))
                        .then(argument("yaw", DoubleArgumentType.doubleArg()).then(argument("pitch", DoubleArgumentType.doubleArg())
                                .executes(context -> teleport(context, (float) DoubleArgumentType.getDouble(context, "yaw"),
                                        (float) DoubleArgumentType.getDouble(context, "pitch")))))))));
        // Coordinates are required here; Minecraft's summon defaults to the source's position and
        // also takes NBT.
        dispatcher.register(literal("summon").requires(source -> source.hasPermission(2))
                .then(argument("entity", ID).then(argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg())
                        .then(argument("z", DoubleArgumentType.doubleArg()).executes(context -> {
                            EntityType<?> type = lookUp(BuiltInRegistries.ENTITY_TYPE, context, "entity");
                            Entity entity = type.create(context.getSource().getLevel());
                            entity.moveTo(DoubleArgumentType.getDouble(context, "x"), DoubleArgumentType.getDouble(context, "y"),
                                    DoubleArgumentType.getDouble(context, "z"), 0.0F, 0.0F);
                            context.getSource().getLevel().addFreshEntity(entity);
                            return told(context, "Summoned new " + EntityType.getKey(type));
                        }))))));
        dispatcher.register(literal("tick").requires(source -> source.hasPermission(3))
                .then(literal("sprint").then(argument("ticks", IntegerArgumentType.integer(1)).executes(context -> {
                    int ticks = IntegerArgumentType.getInteger(context, "ticks");
                    // All ticks run at once inside the command; Minecraft's tick sprint starts a
                    // sprint the server runs over its following ticks.
                    for (int tick = 0; tick < ticks; tick++) {
                        context.getSource().getServer().tickServer();
                    }
                    return told(context, "Sprinted " + ticks + " ticks");
                }))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a command line; a failure reaches the source as a message.
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
            return 0;
        }
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Integer> at(ArgumentBuilder<CommandSourceStack, ?> next) {
        return argument("x", IntegerArgumentType.integer())
                .then(argument("y", IntegerArgumentType.integer()).then(argument("z", IntegerArgumentType.integer()).then(next)));
    }

    private static BlockPos blockPos(CommandContext<CommandSourceStack> context) {
        return new BlockPos(IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z"));
    }

    private static <T> T lookUp(Registry<T> registry, CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        T value = registry.get(context.getArgument(name, ResourceLocation.class));
        if (value == null) {
            throw new SimpleCommandExceptionType(Component.literal("Unknown " + name + " " + context.getArgument(name, ResourceLocation.class))).create();
        }
        return value;
    }

    private static int replaceItem(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        Item item = lookUp(BuiltInRegistries.ITEM, context, "item");
        BlockPos pos = blockPos(context);
        String slot = StringArgumentType.getString(context, "slot");
        if (!(context.getSource().getLevel().getBlockEntity(pos) instanceof Container container) || !slot.startsWith("container.")) {
            context.getSource().sendFailure(Component.literal("Target block is not a container"));
            return 0;
        }
        // The slot number gets no range check; Minecraft's item command reports a failure when the
        // container lacks the slot.
        container.setItem(Integer.parseInt(slot.substring("container.".length())), new ItemStack(item, count));
        return told(context, "Replaced a slot at " + pos.toShortString() + " with " + count + " " + BuiltInRegistries.ITEM.getKey(item));
    }

    private static int teleport(CommandContext<CommandSourceStack> context, float yaw, float pitch) throws CommandSyntaxException {
        var player = context.getSource().getPlayerOrException();
        player.teleportTo(context.getSource().getLevel(), DoubleArgumentType.getDouble(context, "x"), DoubleArgumentType.getDouble(context, "y"),
                DoubleArgumentType.getDouble(context, "z"), yaw, pitch);
        return told(context, "Teleported " + player.getName().getString() + " to " + player.blockPosition().toShortString());
    }

    private static int told(CommandContext<CommandSourceStack> context, String message) {
        context.getSource().sendSuccess(() -> Component.literal(message), true);
        return 1;
    }
}
