// Stand-in for Minecraft's PotionContents: which potion a stack holds.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }
}
