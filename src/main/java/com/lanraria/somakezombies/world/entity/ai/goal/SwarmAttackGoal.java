/*
 * Makes a swarm member attack the living entity named in its SwarmHordeManager directive. It does
 * this only while the directive is in ATTACK mode and the target resolves to a live entity on the
 * server level. Each tick it syncs the zombie's target, turns toward it every 4 ticks, and
 * re-paths on the directive's pathInterval. Each path result goes to SwarmHordeManager and, for a
 * HordeZombie, to BreachManager; between re-paths only the navigation speed is updated. Melee hits
 * land at most once per 20 ticks, when the target is in range and in line of sight.
 */
package com.lanraria.somakezombies.world.entity.ai.goal;

import com.lanraria.somakezombies.breach.BreachManager;
import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

public final class SwarmAttackGoal extends Goal {
    private final Zombie zombie;
    private int nextAttackTick;
    private int nextLookTick;
    private int nextPathTick;

    public SwarmAttackGoal(Zombie zombie) {
        this.zombie = zombie;
        // Offsets taken from the entity id stagger the first look and path among members. For
        // example, id 21 first looks at tick 1 and first paths at tick 5.
        this.nextLookTick = Math.floorMod(zombie.getId(), 4);
        this.nextPathTick = Math.floorMod(zombie.getId(), 16);
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        SwarmHordeManager.MemberDirective directive = SwarmHordeManager.getDirective(this.zombie.getUUID());
        return directive != null
                && directive.mode() == SwarmHordeManager.MemberMode.ATTACK
                && this.findTarget(directive) != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public void start() {
        this.zombie.setAggressive(true);
        // Start overrides the id-based path offset, so the chase begins with a path on the first
        // tick.
        this.nextPathTick = this.zombie.tickCount;
    }

    @Override
    public void stop() {
        this.zombie.setAggressive(false);
        SwarmHordeManager.MemberDirective directive = SwarmHordeManager.getDirective(this.zombie.getUUID());
        // The target is cleared only when the directive is gone or has left ATTACK mode. If the
        // goal stopped while the directive is still ATTACK, the current target is left in place.
        if (directive == null || directive.mode() != SwarmHordeManager.MemberMode.ATTACK) {
            this.zombie.setTarget(null);
        }
        this.zombie.getNavigation().stop();
    }

    @Override
    public void tick() {
        SwarmHordeManager.MemberDirective directive = SwarmHordeManager.getDirective(this.zombie.getUUID());
        if (directive == null || directive.mode() != SwarmHordeManager.MemberMode.ATTACK) {
            return;
        }

        LivingEntity target = this.findTarget(directive);
        if (target == null) {
            return;
        }

        if (this.zombie.getTarget() != target) {
            this.zombie.setTarget(target);
        }
        if (this.zombie.tickCount >= this.nextLookTick) {
            this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
            this.nextLookTick = this.zombie.tickCount + 4;
        }
        if (this.zombie.tickCount >= this.nextPathTick) {
            boolean pathAccepted = this.zombie.getNavigation().moveTo(target, directive.speed());
            SwarmHordeManager.reportPathResult(this.zombie.getUUID(), pathAccepted);
            if (this.zombie instanceof HordeZombie hordeZombie) {
                BreachManager.reportPathResult(hordeZombie, pathAccepted);
            }
            this.nextPathTick = this.zombie.tickCount + directive.pathInterval();
        } else {
            // Between re-paths, the existing path keeps running but picks up the directive's
            // current speed.
            this.zombie.getNavigation().setSpeedModifier(directive.speed());
        }
        if (this.zombie.tickCount >= this.nextAttackTick
                && this.zombie.isWithinMeleeAttackRange(target)
                && this.zombie.getSensing().hasLineOfSight(target)) {
            this.zombie.swing(InteractionHand.MAIN_HAND);
            this.zombie.doHurtTarget(target);
            this.nextAttackTick = this.zombie.tickCount + 20;
        }
    }

    private LivingEntity findTarget(SwarmHordeManager.MemberDirective directive) {
        // Only a ServerLevel is searched by UUID. On any other level no target is found, so canUse
        // returns false.
        if (!(this.zombie.level() instanceof ServerLevel level)) {
            return null;
        }
        Entity entity = level.getEntity(directive.targetId());
        return entity instanceof LivingEntity living && living.isAlive() ? living : null;
    }
}
