package com.lanraria.somakezombies.world.entity.special;

import com.lanraria.somakezombies.world.entity.HordeZombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Low, slow zombie that crawls along the ground; its short hitbox and eye height come from its
 * entity type.
 */
public final class CrawlerZombie extends HordeZombie {
    public CrawlerZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * The slowest type at 0.17 and the lowest health at 14. Like the other horde types, it calls
     * no reinforcements.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 14.0)
            .add(Attributes.MOVEMENT_SPEED, 0.17)
            .add(Attributes.ATTACK_DAMAGE, 3.0)
            .add(Attributes.FOLLOW_RANGE, 32.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }
}
