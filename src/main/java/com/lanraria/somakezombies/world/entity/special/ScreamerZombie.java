/*
 * Makes a horde zombie that screams for help. Once its cooldown has run out and it has a living
 * target within 40 blocks, ScreamGoal stops it, charges for 30 ticks and calls scream. The scream
 * emits an alarm noise, turns nearby zombies not managed by SwarmHordeManager onto the target and
 * spawns up to six runner zombies 18 to 36 blocks away. tick counts screamCooldown down, and the
 * goal resets it to 600 after each scream. The goal sits at priority 1 in registerGoals and at
 * priority 2 in registerSwarmVariantGoals.
 */
package com.lanraria.somakezombies.world.entity.special;

import com.lanraria.somakezombies.horde.SwarmHordeManager;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.noise.NoiseManager;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.entity.HordeZombie;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ScreamerZombie extends HordeZombie {
    private static final int SCREAM_COOLDOWN_TICKS = 600;
    /**
     * The first scream can come 80 ticks after creation. The field is private and not saved here,
     * so each load starts it at 80 again.
     */
    private int screamCooldown = 80;

    public ScreamerZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
            .add(Attributes.MAX_HEALTH, 26.0)
            .add(Attributes.MOVEMENT_SPEED, 0.23)
            .add(Attributes.ATTACK_DAMAGE, 3.0)
            .add(Attributes.FOLLOW_RANGE, 56.0)
            .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(1, new ScreamGoal());
    }

    @Override
    protected void registerSwarmVariantGoals() {
        this.goalSelector.addGoal(2, new ScreamGoal());
    }

    @Override
    public void tick() {
        super.tick();
        // The countdown stops at zero, which is the value canUse waits for.
        if (this.screamCooldown > 0) {
            this.screamCooldown--;
        }
    }

    private void scream() {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        var target = this.getTarget();
        this.playSound(SoundEvents.WARDEN_ROAR, 2.2F, 1.45F);
        level.sendParticles(ParticleTypes.SONIC_BOOM, this.getX(), this.getEyeY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        NoiseManager.emit(level, this.position(), 80.0, 7.0, NoiseCategory.ALARM, this);

        var alertArea = this.getBoundingBox().inflate(64.0, 24.0, 64.0);
        // The list includes this screamer, since it is a Zombie inside the box.
        List<Zombie> nearby = level.getEntitiesOfClass(Zombie.class, alertArea, LivingEntity::isAlive);
        // Without a target no zombie is retargeted, but runners still spawn, with a null target.
        if (target != null) {
            // Zombies that SwarmHordeManager manages keep their own targets.
            nearby.stream()
                .filter(zombie -> !SwarmHordeManager.isManagedMember(zombie.getUUID()))
                .forEach(zombie -> zombie.setTarget(target));
        }

        // Up to six runners, fewer the more zombies are already close by.
        int reinforcements = Math.max(0, Math.min(6, 32 - nearby.size()));
        // With 28 zombies nearby, 32 − 28 = 4 runners spawn. At 26 or fewer the count caps at 6,
        // and at 32 or more none spawn.
        for (int index = 0; index < reinforcements; index++) {
            spawnReinforcement(level, target);
        }
    }

    private void spawnReinforcement(ServerLevel level, LivingEntity target) {
        // Each runner gets up to 16 random positions, and the runner is skipped if every attempt
        // fails.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            // Candidates lie on a ring 18 to 36 blocks from the screamer.
            double distance = 18.0 + this.random.nextDouble() * 18.0;
            int x = (int)Math.floor(this.getX() + Math.cos(angle) * distance);
            int z = (int)Math.floor(this.getZ() + Math.sin(angle) * distance);
            // The surface height ignores leaves, so runners can spawn under tree canopies rather
            // than on top of them.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos position = new BlockPos(x, y, z);
            // The runner is checked against the vanilla zombie's spawn placement rules.
            if (!level.isLoaded(position) || !SpawnPlacements.isSpawnPositionOk(EntityType.ZOMBIE, level, position)) {
                continue;
            }

            Zombie zombie = ModEntityTypes.RUNNER_ZOMBIE.get().create(level);
            // If create returns null, this runner gets no further attempts.
            if (zombie == null) {
                return;
            }
            zombie.moveTo(position, this.random.nextFloat() * 360.0F, 0.0F);
            // A runner that would collide or be obstructed is discarded before it is ever added to
            // the level.
            if (!level.noCollision(zombie) || !zombie.checkSpawnObstruction(level)) {
                zombie.discard();
                continue;
            }
            // finalizeSpawn runs before the target is set and the entity is added.
            zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(position), MobSpawnType.REINFORCEMENT, null);
            zombie.setTarget(target);
            level.addFreshEntity(zombie);
            return;
        }
    }

    private final class ScreamGoal extends Goal {
        private int chargeTicks;

        private ScreamGoal() {
            // Holding MOVE and LOOK blocks other goals using those flags while the zombie charges.
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = ScreamerZombie.this.getTarget();
            // 1600 is 40 squared, so the target must be within 40 blocks.
            return ScreamerZombie.this.screamCooldown <= 0
                && target != null
                && target.isAlive()
                && ScreamerZombie.this.distanceToSqr(target) <= 1600.0;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends 35 ticks after start, 5 ticks after the scream. If the target is lost
            // before tick 30, no scream happens and the cooldown stays at zero, so the goal can
            // start again.
            return this.chargeTicks < 35
                && ScreamerZombie.this.getTarget() != null
                && ScreamerZombie.this.getTarget().isAlive();
        }

        @Override
        public void start() {
            this.chargeTicks = 0;
            ScreamerZombie.this.getNavigation().stop();
            ScreamerZombie.this.playSpecialAnimation();
        }

        @Override
        public void tick() {
            this.chargeTicks++;
            LivingEntity target = ScreamerZombie.this.getTarget();
            if (target != null) {
                ScreamerZombie.this.getLookControl().setLookAt(target, 40.0F, 40.0F);
            }
            if (this.chargeTicks == 30) {
                ScreamerZombie.this.scream();
                ScreamerZombie.this.screamCooldown = SCREAM_COOLDOWN_TICKS;
            }
        }
    }
}
