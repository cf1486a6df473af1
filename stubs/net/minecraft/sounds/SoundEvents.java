// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod and the host play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent SHIELD_BLOCK = register("item.shield.block");
    public static final SoundEvent WARDEN_ROAR = register("entity.warden.roar");
    /**
     * Wrapped as a direct holder, not the registry reference holder Minecraft returns.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(register("entity.generic.explode"));
    public static final SoundEvent GLASS_HIT = register("block.glass.hit");
    public static final SoundEvent STONE_HIT = register("block.stone.hit");
    public static final SoundEvent WOOD_HIT = register("block.wood.hit");
    public static final SoundEvent GRASS_HIT = register("block.grass.hit");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }
}
