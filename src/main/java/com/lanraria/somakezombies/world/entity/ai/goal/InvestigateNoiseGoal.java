/*
 * Sends a zombie with no attack target toward the latest noise that NoiseManager remembers for its
 * UUID at the current game time. While active, it re-reads that memory every tick, looks at the
 * spot on a staggered cadence, and re-paths every 30 ticks. It reports path results to
 * BreachManager when the zombie is a HordeZombie. Getting within 3 blocks forgets the memory,
 * which ends the goal at its next continue check; gaining a target or searching for 400 ticks also
 * ends it, and stop then forgets the memory.
 */
package com.lanraria.somakezombies.world.entity.ai.goal;

import com.lanraria.somakezombies.breach.BreachManager;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

public final class InvestigateNoiseGoal extends Goal {
    private final Zombie zombie;
    private Vec3 destination;
    private int nextPathTick;
    private int searchingTicks;

    public InvestigateNoiseGoal(Zombie zombie) {
        this.zombie = zombie;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (this.zombie.getTarget() != null) {
            return false;
        }
        NoiseManager.NoiseMemory memory = NoiseManager.memory(
                this.zombie.getUUID(),
                this.zombie.level().getGameTime());
        if (memory == null) {
            return false;
        }
        this.destination = memory.position();
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return this.zombie.getTarget() == null
                && NoiseManager.memory(this.zombie.getUUID(), this.zombie.level().getGameTime()) != null
                && this.searchingTicks < 400;
    }

    @Override
    public void start() {
        this.searchingTicks = 0;
        this.nextPathTick = this.zombie.tickCount;
    }

    @Override
    public void tick() {
        this.searchingTicks++;
        NoiseManager.NoiseMemory memory = NoiseManager.memory(
                this.zombie.getUUID(),
                this.zombie.level().getGameTime());
        if (memory == null) {
            return;
        }
        this.destination = memory.position();
        // The zombie looks only one tick in six, and floorMod of the entity id picks which tick.
        // For example, id 13 looks when tickCount % 6 == 1, which spreads look updates across a
        // group.
        if (this.zombie.tickCount % 6 == Math.floorMod(this.zombie.getId(), 6)) {
            this.zombie.getLookControl().setLookAt(this.destination.x, this.destination.y, this.destination.z,
                    30.0F, 30.0F);
        }
        if (this.zombie.tickCount >= this.nextPathTick) {
            boolean pathAccepted = this.zombie.getNavigation().moveTo(
                    this.destination.x,
                    this.destination.y,
                    this.destination.z,
                    1.05D);
            if (this.zombie instanceof HordeZombie hordeZombie) {
                BreachManager.reportPathResult(hordeZombie, pathAccepted);
            }
            this.nextPathTick = this.zombie.tickCount + 30;
        }
        // Within 3 blocks (9 squared) the noise counts as investigated, and forgetting it makes
        // canContinueToUse fail.
        if (this.zombie.position().distanceToSqr(this.destination) <= 9.0D) {
            NoiseManager.forget(this.zombie.getUUID());
        }
    }

    @Override
    public void stop() {
        if (this.zombie.getTarget() != null || this.searchingTicks >= 400) {
            NoiseManager.forget(this.zombie.getUUID());
        }
        this.zombie.getNavigation().stop();
    }
}
