// Stand-in for Minecraft's MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = create("slowness");
    public static final Holder<MobEffect> WEAKNESS = create("weakness");
    public static final Holder<MobEffect> CONFUSION = create("nausea");
    public static final Holder<MobEffect> POISON = create("poison");
    public static final Holder<MobEffect> HUNGER = create("hunger");

    private MobEffects() {
    }

    /**
     * Direct holders of unregistered effects; Minecraft's are registry references.
     */
    private static Holder<MobEffect> create(String name) {
        return Holder.direct(new MobEffect(name));
    }
}
