// Stand-in for Minecraft's Mob: goal and target selectors, navigation, look control, sensing,
// target, melee reach and persistence.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected final LookControl lookControl;
    protected final PathNavigation navigation;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = new PathNavigation(this);
        this.sensing = new Sensing(this);
        if (!level.isClientSide) {
            registerGoals();
        }
    }

    protected void registerGoals() {
    }

    /**
     * Sensing has no tick and there is no move control; navigation sets the position itself.
     */
    @Override
    protected void serverAiStep() {
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /**
     * Only raises the arms on clients.
     */
    public void setAggressive(boolean aggressive) {
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    /**
     * Returns the data untouched; vanilla also rolls a follow-range bonus and left-handedness.
     */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        return groupData;
    }

    public boolean checkSpawnObstruction(Level level) {
        return !level.containsAnyLiquid(getBoundingBox());
    }

    /**
     * Vanilla reach: the mob's box widened by about 0.83 blocks on each side must touch the target's.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        return getBoundingBox().inflate(0.828D, 0.0D, 0.828D).intersects(entity.getBoundingBox());
    }

    /**
     * Only the hurt call: no knockback, fire or enchantment effects as in vanilla.
     */
    public boolean doHurtTarget(Entity entity) {
        return entity.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
}
