/*
 * Detects and reads electricity generators from the Refurbished Furniture mod without linking to
 * its classes at compile time. On first use, initialize checks the mod list, loads the generator
 * class by name and binds handles for three public methods and two private fields. The outcome is
 * cached in static flags, so the lookup runs once. isGenerator gates inspect, which calls the
 * bound handles on a block entity and packs the values into a GeneratorSnapshot. inspect returns
 * null when the entity is not a generator or a call throws. isGeneratorState works from block
 * registry ids alone and never triggers initialization.
 */
package com.lanraria.somakezombies.compat.refurbished;

import com.lanraria.somakezombies.LanrariaZombies;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public final class RefurbishedGeneratorCompat {
    public static final String MOD_ID = "refurbished_furniture";

    private static final String GENERATOR_CLASS = "com.mrcrayfish.furniture.refurbished.blockentity.ElectricityGeneratorBlockEntity";
    private static final ResourceLocation LIGHT_GENERATOR = ResourceLocation.fromNamespaceAndPath(MOD_ID, "light_electricity_generator");
    private static final ResourceLocation DARK_GENERATOR = ResourceLocation.fromNamespaceAndPath(MOD_ID, "dark_electricity_generator");

    /**
     * Set before any lookup, so an attempt that finds the mod absent or fails is never retried,
     * and available keeps its default of false.
     */
    private static boolean initialized;
    private static boolean available;
    /**
     * Read only after initialize has returned true.
     */
    private static Class<?> generatorClass;
    private static MethodHandle isNodePowered;
    private static MethodHandle isNodeOverloaded;
    private static MethodHandle getEnergy;
    private static MethodHandle nodeCountGetter;
    private static MethodHandle enabledGetter;

    private RefurbishedGeneratorCompat() {
    }

    public static boolean isAvailable() {
        return initialize();
    }

    public static boolean isGenerator(BlockEntity blockEntity) {
        // The null check comes first and initialize second, so generatorClass is dereferenced only
        // once available is true.
        return blockEntity != null && initialize() && generatorClass.isInstance(blockEntity);
    }

    /**
     * Compares registry ids only, so it needs no loaded class; when the mod is absent no block
     * carries these ids and the result is false.
     */
    public static boolean isGeneratorState(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return LIGHT_GENERATOR.equals(id) || DARK_GENERATOR.equals(id);
    }

    public static GeneratorSnapshot inspect(BlockEntity blockEntity) {
        if (!isGenerator(blockEntity)) {
            return null;
        }
        try {
            // Argument order must match the record components; negative count or energy readings
            // are clamped, so a reading of -5 is stored as 0.
            return new GeneratorSnapshot(
                    (boolean) isNodePowered.invoke(blockEntity),
                    (boolean) isNodeOverloaded.invoke(blockEntity),
                    (boolean) enabledGetter.invoke(blockEntity),
                    Math.max(0, (int) nodeCountGetter.invoke(blockEntity)),
                    Math.max(0, (int) getEnergy.invoke(blockEntity)));
        } catch (Throwable throwable) {
            LanrariaZombies.LOGGER.debug("Could not inspect Refurbished Furniture generator", throwable);
            return null;
        }
    }

    private static boolean initialize() {
        if (initialized) {
            return available;
        }

        initialized = true;
        // Returns early without touching the class; because initialized is already true, later
        // calls also return false.
        if (!ModList.get().isLoaded(MOD_ID)) {
            return false;
        }

        try {
            generatorClass = Class.forName(GENERATOR_CLASS);
            MethodHandles.Lookup publicLookup = MethodHandles.publicLookup();
            isNodePowered = publicLookup.findVirtual(generatorClass, "isNodePowered", MethodType.methodType(boolean.class));
            isNodeOverloaded = publicLookup.findVirtual(generatorClass, "isNodeOverloaded", MethodType.methodType(boolean.class));
            getEnergy = publicLookup.findVirtual(generatorClass, "getEnergy", MethodType.methodType(int.class));

            // nodeCount and enabled are not publicly exposed, so read the fields directly
            MethodHandles.Lookup privateLookup = MethodHandles.privateLookupIn(generatorClass, MethodHandles.lookup());
            Field nodeCount = generatorClass.getDeclaredField("nodeCount");
            Field enabled = generatorClass.getDeclaredField("enabled");
            nodeCountGetter = privateLookup.unreflectGetter(nodeCount);
            enabledGetter = privateLookup.unreflectGetter(enabled);

            // Reached only after every handle is bound, so a failure partway through leaves
            // available false even if some handles were assigned.
            available = true;
            LanrariaZombies.LOGGER.info("Refurbished Furniture generator compatibility enabled");
        } catch (Throwable throwable) {
            LanrariaZombies.LOGGER.warn("Refurbished Furniture is loaded, but generator compatibility could not initialize", throwable);
        }
        return available;
    }

    public record GeneratorSnapshot(boolean powered, boolean overloaded, boolean enabled, int nodeCount, int energy) {
    }
}
