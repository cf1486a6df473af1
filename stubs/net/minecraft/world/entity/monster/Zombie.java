// Stand-in for Minecraft's Zombie: targets the nearest survival player within FOLLOW_RANGE, walks
// up to it and hits it. Babies and door breaking are not modelled, so their setters keep nothing.
package net.minecraft.world.entity.monster;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /**
     * SPAWN_REINFORCEMENTS_CHANCE is set, but no reinforcements are called when hurt, unlike
     * vanilla.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.FOLLOW_RANGE, 35.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.23D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.1D);
    }

    @Override
    protected void registerGoals() {
        // Only these goals; vanilla also wanders, looks around and targets villagers and iron
        // golems.
        this.goalSelector.addGoal(2, new AttackTargetGoal());
        this.targetSelector.addGoal(2, new TargetNearestPlayerGoal());
    }

    public void setBaby(boolean baby) {
    }

    public void setCanBreakDoors(boolean canBreakDoors) {
    }

    /**
     * No line-of-sight check, so an unseen player in range is chosen; vanilla's target goal
     * requires sight.
     */
    private boolean isValidTarget(LivingEntity entity) {
        return entity != null && entity.isAlive() && !(entity instanceof Player player && (player.isCreative() || player.isSpectator()))
                && distanceToSqr(entity) <= Math.pow(getAttributeValue(Attributes.FOLLOW_RANGE), 2);
    }

    public static class ZombieGroupData implements SpawnGroupData {
        public ZombieGroupData(boolean isBaby, boolean canSpawnJockey) {
        }
    }

    private final class TargetNearestPlayerGoal extends Goal {
        private TargetNearestPlayerGoal() {
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            Player nearest = level().players().stream()
                    .filter(Zombie.this::isValidTarget)
                    .min(Comparator.comparingDouble(Zombie.this::distanceToSqr))
                    .orElse(null);
            if (nearest != null) {
                setTarget(nearest);
            }
            return nearest != null;
        }

        @Override
        public boolean canContinueToUse() {
            return getTarget() != null && isValidTarget(getTarget());
        }

        @Override
        public void stop() {
            setTarget(null);
        }
    }

    private final class AttackTargetGoal extends Goal {
        private int nextAttackTick;

        private AttackTargetGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return getTarget() != null && getTarget().isAlive();
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null) {
                return;
            }
            getLookControl().setLookAt(target, 30.0F, 30.0F);
            getNavigation().moveTo(target, 1.0D);
            if (tickCount >= nextAttackTick && isWithinMeleeAttackRange(target)) {
                swing(InteractionHand.MAIN_HAND);
                doHurtTarget(target);
                nextAttackTick = tickCount + 20;
            }
        }
    }
}
