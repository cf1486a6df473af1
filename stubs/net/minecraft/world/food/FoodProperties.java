// Stand-in for Minecraft's FoodProperties.
package net.minecraft.world.food;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
                             Optional<ItemStack> usingConvertsTo, List<PossibleEffect> effects) {
    public FoodProperties(int nutrition, float saturation) {
        this(nutrition, saturation, false, 1.6F, Optional.empty(), List.of());
    }

    public record PossibleEffect(MobEffectInstance effect, float probability) {
    }
}
