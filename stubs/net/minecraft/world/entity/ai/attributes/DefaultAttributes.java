// Stand-in for Minecraft's DefaultAttributes: each living type's attributes, vanilla ones and
// those EntityAttributeCreationEvent puts.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only zombie and player are pre-registered, unlike vanilla; other living types need put
        // before construction.
        SUPPLIERS.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
    }

    private DefaultAttributes() {
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for " + EntityType.getKey(type));
        }
        return supplier;
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
