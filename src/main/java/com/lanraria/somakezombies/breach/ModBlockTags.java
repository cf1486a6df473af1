/*
 * Block tag keys in the somakezombies namespace under breach/; the blocks in each tag come from
 * data-pack tag files, not from this code.
 */
package com.lanraria.somakezombies.breach;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
    public static final TagKey<Block> FRAGILE = create("breach/fragile");
    public static final TagKey<Block> BRUTE_BREAKABLE = create("breach/brute_breakable");
    public static final TagKey<Block> PROTECTED = create("breach/protected");

    private ModBlockTags() {
    }

    /**
     * TagKey is compared by registry and id, so creating the same path elsewhere yields an equal
     * key.
     */
    private static TagKey<Block> create(String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("somakezombies", path));
    }
}
