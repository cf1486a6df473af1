/*
 * Moves a swarm member toward its directive's destination whenever SwarmHordeManager gives it a
 * directive in any mode other than ATTACK, the exact opposite of the attack goal's mode check.
 * Each tick it clears any attack target and, every 6 ticks, faces a point one block above the
 * destination. It re-paths on the directive's pathInterval and reports results to
 * SwarmHordeManager and, for a HordeZombie, to BreachManager. Between re-paths it applies the
 * directive's speed to the current path.
 */
package com.lanraria.somakezombies.world.entity.ai.goal;

import com.lanraria.somakezombies.breach.BreachManager;
import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

public final class SwarmMarchGoal extends Goal {
    private final Zombie zombie;
    private int nextLookTick;
    private int nextPathTick;

    public SwarmMarchGoal(Zombie zombie) {
        this.zombie = zombie;
        // Id-based offsets stagger the first look (tick 0–5) and the first path (tick 0–23) among
        // members.
        this.nextLookTick = Math.floorMod(zombie.getId(), 6);
        this.nextPathTick = Math.floorMod(zombie.getId(), 24);
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        SwarmHordeManager.MemberDirective directive = SwarmHordeManager.getDirective(this.zombie.getUUID());
        return directive != null && directive.mode() != SwarmHordeManager.MemberMode.ATTACK;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public void tick() {
        SwarmHordeManager.MemberDirective directive = SwarmHordeManager.getDirective(this.zombie.getUUID());
        if (directive == null || directive.mode() == SwarmHordeManager.MemberMode.ATTACK) {
            return;
        }

        // Dropping the target keeps marching members off anything their directive did not assign.
        if (this.zombie.getTarget() != null) {
            this.zombie.setTarget(null);
        }
        if (this.zombie.tickCount >= this.nextLookTick) {
            this.zombie.getLookControl().setLookAt(
                    directive.destination().x,
                    directive.destination().y + 1.0D,
                    directive.destination().z,
                    30.0F,
                    30.0F);
            this.nextLookTick = this.zombie.tickCount + 6;
        }
        if (this.zombie.tickCount >= this.nextPathTick) {
            boolean pathAccepted = this.zombie.getNavigation().moveTo(
                    directive.destination().x,
                    directive.destination().y,
                    directive.destination().z,
                    directive.speed());
            SwarmHordeManager.reportPathResult(this.zombie.getUUID(), pathAccepted);
            if (this.zombie instanceof HordeZombie hordeZombie) {
                BreachManager.reportPathResult(hordeZombie, pathAccepted);
            }
            this.nextPathTick = this.zombie.tickCount + directive.pathInterval();
        } else {
            this.zombie.getNavigation().setSpeedModifier(directive.speed());
        }
    }

    @Override
    public void stop() {
        this.zombie.getNavigation().stop();
        // With no start override, resetting nextPathTick here makes the goal re-path on its first
        // tick when it next becomes active, instead of waiting out the old interval.
        this.nextPathTick = this.zombie.tickCount;
    }
}
