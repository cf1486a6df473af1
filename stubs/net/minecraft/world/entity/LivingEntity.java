// Stand-in for Minecraft's LivingEntity: attributes from its type, health, hurt and death, effects,
// hands and item use, swinging, and simple motion with gravity and block collision.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

public abstract class LivingEntity extends Entity {
    public boolean swinging;
    public int swingTime;

    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private boolean dead;
    private boolean fallFlying;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private InteractionHand usedHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || !isAlive() || isInvulnerableTo(source)) {
            return false;
        }
        setHealth(health - amount);
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /**
     * Removes the entity at once, with no loot, death event or 20-tick death animation as vanilla
     * has.
     */
    public void die(DamageSource source) {
        if (!dead) {
            dead = true;
            remove(RemovalReason.KILLED);
        }
    }

    /**
     * Always returns true and fires no effect events; a shorter or equal duration is dropped
     * rather than merged as vanilla does.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance current = effects.get(effect.getEffect());
        if (current == null || effect.getDuration() > current.getDuration()) {
            effects.put(effect.getEffect(), effect);
        }
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    /**
     * Only records the hand; there is no use duration or Start event, so completeUsingItem may
     * follow at once.
     */
    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
    }

    /**
     * Finishes the item in use: the item's own finish, then LivingEntityUseItemEvent.Finish, whose
     * result stack goes back to the hand.
     */
    public void completeUsingItem() {
        if (usedHand == null) {
            return;
        }
        InteractionHand hand = usedHand;
        usedHand = null;
        ItemStack used = getItemInHand(hand);
        ItemStack copy = used.copy();
        ItemStack result = used.getItem().finishUsingItem(used, level(), this);
        LivingEntityUseItemEvent.Finish event = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, copy, result));
        setItemInHand(hand, event.getResultStack());
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        aiStep();
    }

    protected void aiStep() {
        if (!level().isClientSide) {
            serverAiStep();
        }
        travel();
    }

    protected void serverAiStep() {
    }

    /**
     * Applies the motion: gravity, block collision on each axis, and friction.
     */
    protected void travel() {
        // Fixed factors 0.6 and 0.98 stand in for vanilla's friction from the block below times
        // 0.91.
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) {
            motion = motion.add(0.0D, -0.08D, 0.0D);
        }
        double moveY = level().clipVerticalMove(getBoundingBox(), motion.y);
        setOnGround(motion.y < 0.0D && moveY > motion.y);
        setPos(getX(), getY() + moveY, getZ());
        double moveX = level().collidesWithBlocks(getBoundingBox().move(motion.x, 0.0D, 0.0D)) ? 0.0D : motion.x;
        setPos(getX() + moveX, getY(), getZ());
        double moveZ = level().collidesWithBlocks(getBoundingBox().move(0.0D, 0.0D, motion.z)) ? 0.0D : motion.z;
        setPos(getX(), getY(), getZ() + moveZ);
        setDeltaMovement(moveX * 0.6D, onGround() ? 0.0D : moveY * 0.98D, moveZ * 0.6D);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Saves only health; vanilla also writes effects, attributes and more.
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }
}
