/*
 * Drives a horde zombie toward a breach point for as long as BreachManager holds a directive for
 * its UUID. Each tick it drops any attack target and faces the breach block. Then it either
 * re-paths to the directive's approach position every 30 ticks while the zombie is farther than
 * 2.4 blocks, reporting each path result back to BreachManager, or swings its arm at random
 * intervals once it is within 3 blocks.
 */
package com.lanraria.somakezombies.world.entity.ai.goal;

import com.lanraria.somakezombies.breach.BreachManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public final class BreachGoal extends Goal {
    private final HordeZombie zombie;
    private int nextPathTick;
    private int nextSwingTick;

    public BreachGoal(HordeZombie zombie) {
        this.zombie = zombie;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return BreachManager.directive(zombie.getUUID()) != null;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        // Making the next path tick the current tick means the zombie paths on its first tick
        // after starting.
        nextPathTick = zombie.tickCount;
    }

    @Override
    public void tick() {
        BreachManager.BreachDirective directive = BreachManager.directive(zombie.getUUID());
        if (directive == null) {
            return;
        }
        // The attack target is cleared on every tick, so the breach stays the zombie's only focus
        // while the directive lasts.
        zombie.setTarget(null);
        zombie.getLookControl().setLookAt(
                directive.breachPosition().getX() + 0.5D,
                directive.breachPosition().getY() + 0.8D,
                directive.breachPosition().getZ() + 0.5D,
                40.0F,
                40.0F);
        // Keep walking up until about 2.4 blocks away, swing at the breach within 3 blocks.
        double distance = zombie.distanceToSqr(Vec3.atCenterOf(directive.breachPosition()));
        // These are squared distances: 5.76 is 2.4² and 9.0 is 3². At 2.7 blocks (7.29) the zombie
        // re-paths whenever a path is due and swings on the ticks in between.
        if (distance > 5.76D && zombie.tickCount >= nextPathTick) {
            boolean accepted = zombie.getNavigation().moveTo(
                    directive.approachPosition().x,
                    directive.approachPosition().y,
                    directive.approachPosition().z,
                    1.1D);
            BreachManager.reportPathResult(zombie, accepted);
            nextPathTick = zombie.tickCount + 30;
        } else if (distance <= 9.0D && zombie.tickCount >= nextSwingTick) {
            zombie.swing(InteractionHand.MAIN_HAND);
            // The swing gap is 14 to 21 ticks, since nextInt(8) yields 0 to 7.
            nextSwingTick = zombie.tickCount + 14 + zombie.getRandom().nextInt(8);
        }
    }

    @Override
    public void stop() {
        zombie.getNavigation().stop();
    }
}
