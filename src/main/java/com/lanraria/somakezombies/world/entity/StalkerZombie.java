/*
 * Defines the stalker zombie type, which changes only attribute values and keeps every goal and
 * animation of HordeZombie.
 */
package com.lanraria.somakezombies.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Zombie between the runner and the brute in speed and toughness, with a longer follow range.
 */
public final class StalkerZombie extends HordeZombie {
    public StalkerZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * A follow range of 64 blocks is the longest of the zombie types here, against 40 for the
     * runner, so it keeps tracking targets from the farthest. The zero reinforcement chance keeps
     * it from calling extra zombies when hurt.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 22.0)
            .add(Attributes.MOVEMENT_SPEED, 0.26)
            .add(Attributes.ATTACK_DAMAGE, 4.0)
            .add(Attributes.FOLLOW_RANGE, 64.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }
}
