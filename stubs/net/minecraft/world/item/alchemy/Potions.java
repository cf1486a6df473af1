// Stand-in for Minecraft's Potions: the potions the mod checks.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Potions {
    public static final Holder<Potion> WATER = register("water");
    /**
     * Carries no effect, unlike Minecraft's strength potion.
     */
    public static final Holder<Potion> STRENGTH = register("strength");

    private Potions() {
    }

    private static Holder<Potion> register(String name) {
        return Holder.direct(BuiltInRegistries.POTION.register(ResourceLocation.withDefaultNamespace(name), new Potion(name)));
    }
}
