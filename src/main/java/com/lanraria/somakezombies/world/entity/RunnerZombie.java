/*
 * Defines the runner zombie type, which differs from the base HordeZombie only in its attribute
 * values.
 */
package com.lanraria.somakezombies.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Fast, light zombie: little health and damage, but it closes distance quickly from afar.
 */
public final class RunnerZombie extends HordeZombie {
    public RunnerZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Starts from the vanilla zombie attributes and replaces five of them. Speed 0.32 is the
     * highest of the zombie types here, against 0.19 for the brute. A reinforcement chance of 0
     * stops it calling extra zombies when hurt.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 16.0)
            .add(Attributes.MOVEMENT_SPEED, 0.32)
            .add(Attributes.ATTACK_DAMAGE, 3.0)
            .add(Attributes.FOLLOW_RANGE, 40.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }
}
