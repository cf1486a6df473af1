// Stand-in for Minecraft's EntityType: size, eye height and factory of an entity kind.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).sized(6.0F, 0.5F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;

    private EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /**
     * Calls the factory directly, skipping Minecraft's feature-flag check that can return null.
     */
    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return "EntityType{" + getKey(this) + "}";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is discarded, unlike Minecraft, which keeps it for spawning rules.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /**
         * Tracking range, update interval and the velocity-update flag are ignored here; Minecraft
         * stores them for server-side entity tracking.
         */
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, width, height, eyeHeight != null ? eyeHeight : height * 0.85F);
        }
    }
}
