package com.lanraria.somakezombies.world.entity;

import com.lanraria.somakezombies.breach.BreachManager;
import com.lanraria.somakezombies.world.entity.ai.goal.BreachGoal;
import com.lanraria.somakezombies.world.entity.ai.goal.InvestigateNoiseGoal;
import com.lanraria.somakezombies.world.entity.ai.goal.SwarmAttackGoal;
import com.lanraria.somakezombies.world.entity.ai.goal.SwarmMarchGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base for every zombie type of the mod: vanilla zombie behaviour plus breach and noise goals, and
 * GeckoLib animations named after the entity type, e.g. "animation.runner_zombie.walk".
 */
public abstract class HordeZombie extends Zombie implements GeoEntity {
    /**
     * GeckoLib keeps this entity's animation state in this cache; one per entity.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final RawAnimation idle;
    private final RawAnimation walk;
    private final RawAnimation attack;
    private final RawAnimation special;

    protected HordeZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        // The type's id path names the animations, so each type needs its own animation file
        // with these four entries.
        String prefix = "animation." + EntityType.getKey(entityType).getPath() + ".";
        this.idle = RawAnimation.begin().thenLoop(prefix + "idle");
        this.walk = RawAnimation.begin().thenLoop(prefix + "walk");
        this.attack = RawAnimation.begin().thenPlay(prefix + "attack");
        this.special = RawAnimation.begin().thenPlay(prefix + "special");
    }

    @Override
    protected void registerGoals() {
        // Zombie's own goals stay; the breach goal sits ahead of the attack goals so a breach
        // directive wins over chasing a target.
        super.registerGoals();
        this.goalSelector.addGoal(1, new BreachGoal(this));
        // LanrariaZombiesEvents skips horde zombies, so they get the noise goal here instead.
        this.goalSelector.addGoal(4, new InvestigateNoiseGoal(this));
    }

    @Override
    public void tick() {
        super.tick();
        // Breach tracking runs on the server only, never on the client copy.
        if (!this.level().isClientSide) {
            BreachManager.observe(this);
        }
    }

    /**
     * Swaps every goal of the goal selector for the swarm set (target goals stay);
     * SwarmHordeManager calls this once on each member it spawns. Priority 2 is left free for the
     * variants' own abilities, so they can interrupt the swarm's attack and march.
     */
    public void configureForSwarm() {
        // removeAllGoals also stops goals that are running, so whatever the zombie was doing ends
        // here.
        this.goalSelector.removeAllGoals(goal -> true);
        this.goalSelector.addGoal(1, new BreachGoal(this));
        this.goalSelector.addGoal(3, new SwarmAttackGoal(this));
        this.goalSelector.addGoal(4, new SwarmMarchGoal(this));
        // Called last, so variant goals go into the cleared swarm set.
        registerSwarmVariantGoals();
    }

    /**
     * Hook for types that keep their own ability inside a swarm; the base type adds nothing.
     */
    protected void registerSwarmVariantGoals() {
    }

    /**
     * Plays the type's special animation, such as a scream or a burst, on the "main" controller.
     */
    public void playSpecialAnimation() {
        // "special" must match the name given to triggerableAnim below, and "main" the
        // controller's name.
        triggerAnim("main", "special");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Attack wins over walking while the arm swings; idle plays when standing still.
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            if (this.swinging) {
                return state.setAndContinue(this.attack);
            }
            if (state.isMoving()) {
                return state.setAndContinue(this.walk);
            }
            return state.setAndContinue(this.idle);
        }).triggerableAnim("special", this.special));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
