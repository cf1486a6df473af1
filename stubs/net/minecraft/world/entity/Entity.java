// Stand-in for Minecraft's Entity: position, motion, rotation, removal, synched data, persistent
// data, NeoForge data attachments, and NBT save and load.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public boolean noPhysics;

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean swimming;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /**
     * Old position, yaw and tickCount are updated here, where Minecraft's level updates them
     * before calling tick; fire only counts down, with none of the burn damage, water, lava or
     * portal handling of Minecraft's baseTick.
     */
    public void tick() {
        xOld = xo = getX();
        yOld = yo = getY();
        zOld = zo = getZ();
        yRotO = yRot;
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getY(double heightFraction) {
        return getY() + getBbHeight() * heightFraction;
    }

    public double getEyeY() {
        return getY() + type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public int getBlockX() {
        return Mth.floor(getX());
    }

    public int getBlockZ() {
        return Mth.floor(getZ());
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
    }

    public void moveTo(BlockPos pos, float yRot, float xRot) {
        moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, xRot);
    }

    protected AABB makeBoundingBox() {
        double halfWidth = type.getWidth() / 2.0D;
        return new AABB(getX() - halfWidth, getY(), getZ() - halfWidth, getX() + halfWidth, getY() + type.getHeight(), getZ() + halfWidth);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        // Adds to motion without setting Minecraft's hasImpulse flag.
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * partialTick is ignored; Minecraft interpolates between previous and current rotations.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = getXRot() * Math.PI / 180.0D;
        double yaw = -getYRot() * Math.PI / 180.0D;
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        // includeFluids is ignored and fluids never stop the ray; Minecraft uses
        // ClipContext.Fluid.ANY when it is true.
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    /**
     * Does nothing; Minecraft's base Entity moves straight to the given position and rotation.
     */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
    }

    protected void lerpPositionAndRotationStep(int steps, double targetX, double targetY, double targetZ, double targetYRot, double targetXRot) {
        double fraction = 1.0D / steps;
        setPos(getX() + (targetX - getX()) * fraction, getY() + (targetY - getY()) * fraction, getZ() + (targetZ - getZ()) * fraction);
        setYRot((float) (getYRot() + Mth.wrapDegrees((float) (targetYRot - getYRot())) * fraction));
        setXRot((float) (getXRot() + (targetXRot - getXRot()) * fraction));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * Always true here; Minecraft's base Entity returns false and lets subclasses opt in.
     */
    public boolean isPickable() {
        return true;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Plays without checking a silent flag, which Minecraft honours.
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public Component getDisplayName() {
        // Just the name; Minecraft adds team colours and a hover event.
        return getName();
    }

    public Component getName() {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachmentType = type.get();
        return (T) attachments.computeIfAbsent(attachmentType, ignored -> attachmentType.create());
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and rotation go under flat X, Y, Z, YRot and XRot keys, and motion, fire and
        // flags are not saved; Minecraft writes Pos, Motion and Rotation lists and more.
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        CompoundTag attachmentTags = new CompoundTag();
        attachments.forEach((attachmentType, value) -> attachmentTags.put(
                NeoForgeRegistries.ATTACHMENT_TYPES.getKey(attachmentType).toString(), attachmentType.save(value, level.registryAccess())));
        tag.put("neoforge:attachments", attachmentTags);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        yRot = tag.getFloat("YRot");
        xRot = tag.getFloat("XRot");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData").copy();
        }
        CompoundTag attachmentTags = tag.getCompound("neoforge:attachments");
        for (String key : attachmentTags.getAllKeys()) {
            AttachmentType<?> attachmentType = NeoForgeRegistries.ATTACHMENT_TYPES.get(net.minecraft.resources.ResourceLocation.parse(key));
            if (attachmentType != null) {
                attachments.put(attachmentType, attachmentType.load(attachmentTags.getCompound(key), level.registryAccess()));
            }
        }
        readAdditionalSaveData(tag);
    }

    /**
     * Three of Minecraft's five reasons; chunk unloading and dimension change are absent.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER
    }
}
