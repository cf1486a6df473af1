// Stand-in for Minecraft's DamageTypeTags; damage types are named by their ids here.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class DamageTypeTags {
    public static final TagKey<String> BYPASSES_SHIELD = new TagKey<>(
            ResourceLocation.withDefaultNamespace("damage_type"), ResourceLocation.withDefaultNamespace("bypasses_shield"));

    static {
        BYPASSES_SHIELD.add("dry_out");
    }

    private DamageTypeTags() {
    }
}
