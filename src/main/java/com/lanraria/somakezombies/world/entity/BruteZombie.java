package com.lanraria.somakezombies.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Slow, heavy zombie that hits hard and shrugs off most knockback; BreachManager lets only brutes
 * open breaches in structural blocks.
 */
public final class BruteZombie extends HordeZombie {
    public BruteZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts from vanilla zombie attributes. 0.80 knockback resistance cancels 80% of knockback,
     * and a reinforcement chance of 0 stops hits from calling in extra zombies.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 50.0)
            .add(Attributes.MOVEMENT_SPEED, 0.19)
            .add(Attributes.ATTACK_DAMAGE, 8.0)
            .add(Attributes.ARMOR, 4.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.80)
            .add(Attributes.FOLLOW_RANGE, 35.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }
}
