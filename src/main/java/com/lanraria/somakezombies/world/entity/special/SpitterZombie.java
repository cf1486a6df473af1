package com.lanraria.somakezombies.world.entity.special;

import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * Zombie that stops to spit toxic projectiles at targets it can see between 4 and 16 blocks away,
 * and otherwise walks in and attacks like any zombie.
 */
public final class SpitterZombie extends HordeZombie {
    /**
     * 80 ticks is 4 seconds between spits.
     */
    private static final int SPIT_COOLDOWN_TICKS = 80;
    /**
     * Counted down each tick; 0 means a spit is allowed.
     */
    private int spitCooldown;

    public SpitterZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 20.0)
            .add(Attributes.MOVEMENT_SPEED, 0.22)
            .add(Attributes.ATTACK_DAMAGE, 2.0)
            .add(Attributes.FOLLOW_RANGE, 48.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Ahead of Zombie's own attack goal at 2, as the screamer's scream.
        this.goalSelector.addGoal(1, new SpitGoal());
    }

    @Override
    protected void registerSwarmVariantGoals() {
        // In a swarm it sits at 2, after the breach goal at 1 and ahead of the swarm attack at 3
        // and march at 4.
        this.goalSelector.addGoal(2, new SpitGoal());
    }

    @Override
    public void tick() {
        super.tick();
        if (this.spitCooldown > 0) {
            this.spitCooldown--;
        }
    }

    private void spit(LivingEntity target) {
        Level level = this.level();
        ToxicSpitProjectile spit = new ToxicSpitProjectile(ModEntityTypes.TOXIC_SPIT.get(), this, level);
        // Aimed at the target's eyes from the spit's start near the spitter's eyes, raised by the
        // drop of its gravity over the ticks it flies at 1.1 blocks per tick, so it strikes a
        // still target between 4 and 16 blocks.
        double dx = target.getX() - this.getX();
        double dy = target.getEyeY() - spit.getY();
        double dz = target.getZ() - this.getZ();
        // Flight time is horizontal distance over speed, e.g. 11 blocks gives 10 ticks, so the aim
        // is raised by 50 times the gravity.
        double flightTicks = Math.sqrt(dx * dx + dz * dz) / 1.1;
        // 1.1 is the launch speed and 4.0 the random spread. The speed must stay equal to the 1.1
        // in flightTicks, or the drop correction misses.
        spit.shoot(dx, dy + spit.getDefaultGravity() * flightTicks * flightTicks / 2.0, dz, 1.1F, 4.0F);
        level.addFreshEntity(spit);
    }

    /**
     * Stands still for 10 ticks facing the target, spits once, then ends; it holds move and look so
     * other goals cannot move the zombie meanwhile.
     */
    private final class SpitGoal extends Goal {
        private int chargeTicks;
        private boolean thrown;

        private SpitGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = SpitterZombie.this.getTarget();
            if (SpitterZombie.this.spitCooldown > 0 || target == null || !target.isAlive()) {
                return false;
            }
            // 16 and 256 are 4 and 16 blocks squared; closer targets are left to the melee goals.
            double distance = SpitterZombie.this.distanceToSqr(target);
            return distance >= 16.0
                && distance <= 256.0
                && SpitterZombie.this.getSensing().hasLineOfSight(target);
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends right after the throw, so the cooldown check in canUse applies before
            // the next spit.
            return !this.thrown
                && SpitterZombie.this.getTarget() != null
                && SpitterZombie.this.getTarget().isAlive();
        }

        @Override
        public void start() {
            this.chargeTicks = 0;
            this.thrown = false;
            // Drops the current path so the zombie stands still during the wind-up.
            SpitterZombie.this.getNavigation().stop();
            SpitterZombie.this.playSpecialAnimation();
        }

        @Override
        public void tick() {
            this.chargeTicks++;
            LivingEntity target = SpitterZombie.this.getTarget();
            // Without a target nothing is aimed or thrown, and canContinueToUse ends the goal.
            if (target == null) {
                return;
            }
            // 40 is the most the head may turn per tick, in yaw and in pitch.
            SpitterZombie.this.getLookControl().setLookAt(target, 40.0F, 40.0F);
            // As with the scream, the cooldown only starts once the spit is thrown; an
            // interrupted wind-up can start again at once.
            if (this.chargeTicks == 10) {
                SpitterZombie.this.spit(target);
                SpitterZombie.this.spitCooldown = SPIT_COOLDOWN_TICKS;
                this.thrown = true;
            }
        }
    }
}
