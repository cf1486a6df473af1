/*
 * Declares each entity type the mod adds as a lazy entry in one deferred register under the
 * somakezombies namespace: eight zombie variants, a spit projectile and three airdrop entities.
 * Each holder stays empty until NeoForge fires the entity-type registry event, and that only
 * reaches this register once register has attached it to the mod event bus. Other classes, such as
 * the spawn eggs in ModItems, hold these holders as suppliers and read them after registration.
 */
package com.lanraria.somakezombies.registry;

import com.lanraria.somakezombies.world.entity.BruteZombie;
import com.lanraria.somakezombies.world.entity.RunnerZombie;
import com.lanraria.somakezombies.world.entity.StalkerZombie;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropBalloonEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropFallingCrateEntity;
import com.lanraria.somakezombies.world.entity.airdrop.AirdropMarkerEntity;
import com.lanraria.somakezombies.world.entity.special.ArmoredZombie;
import com.lanraria.somakezombies.world.entity.special.BloatedZombie;
import com.lanraria.somakezombies.world.entity.special.CrawlerZombie;
import com.lanraria.somakezombies.world.entity.special.ScreamerZombie;
import com.lanraria.somakezombies.world.entity.special.SpitterZombie;
import com.lanraria.somakezombies.world.entity.special.ToxicSpitProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntityTypes {
    /**
     * One register is shared by every field below; each register call only stores a factory
     * lambda, and the lambdas run later when the registry event fires.
     */
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "somakezombies");

    /**
     * sized sets the hitbox width and height in blocks. clientTrackingRange is in chunks, so 7
     * means up to 112 blocks. updateInterval 4 sends position updates every fourth tick. The
     * string given to build repeats the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RunnerZombie>> RUNNER_ZOMBIE = ENTITY_TYPES.register(
            "runner_zombie",
            () -> EntityType.Builder.of(RunnerZombie::new, MobCategory.MONSTER)
                    .sized(0.55F, 1.98F)
                    .clientTrackingRange(7)
                    .updateInterval(4)
                    .build("runner_zombie")
    );

    /**
     * This hitbox is 0.96 by 2.15, against the runner's 0.55 by 1.98, which makes the brute nearly
     * a full block wide.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BruteZombie>> BRUTE_ZOMBIE = ENTITY_TYPES.register(
            "brute_zombie",
            () -> EntityType.Builder.of(BruteZombie::new, MobCategory.MONSTER)
                    .sized(0.96F, 2.15F)
                    .clientTrackingRange(7)
                    .updateInterval(4)
                    .build("brute_zombie")
    );

    public static final DeferredHolder<EntityType<?>, EntityType<StalkerZombie>> STALKER_ZOMBIE = ENTITY_TYPES.register(
            "stalker_zombie",
            () -> EntityType.Builder.of(StalkerZombie::new, MobCategory.MONSTER)
                    .sized(0.55F, 2.1F)
                    .clientTrackingRange(7)
                    .updateInterval(4)
                    .build("stalker_zombie")
    );

    /**
     * A tracking range of 8 chunks lets clients see this variant from one chunk farther than the
     * runner, brute and stalker.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ScreamerZombie>> SCREAMER_ZOMBIE = ENTITY_TYPES.register(
            "screamer_zombie",
            () -> EntityType.Builder.of(ScreamerZombie::new, MobCategory.MONSTER)
                    .sized(0.62F, 2.05F)
                    .clientTrackingRange(8)
                    .updateInterval(4)
                    .build("screamer_zombie")
    );

    /**
     * A tracking range of 9 chunks and an update interval of 3 ticks make the spitter both
     * farther-seen and more often updated than the melee variants.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpitterZombie>> SPITTER_ZOMBIE = ENTITY_TYPES.register(
            "spitter_zombie",
            () -> EntityType.Builder.of(SpitterZombie::new, MobCategory.MONSTER)
                    .sized(0.62F, 2.0F)
                    .clientTrackingRange(9)
                    .updateInterval(3)
                    .build("spitter_zombie")
    );

    /**
     * By default the eye height is 0.85 of the height, which here gives 0.72 × 0.85 ≈ 0.61.
     * Setting 0.45 places the eyes lower to suit this low, wide hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrawlerZombie>> CRAWLER_ZOMBIE = ENTITY_TYPES.register(
            "crawler_zombie",
            () -> EntityType.Builder.of(CrawlerZombie::new, MobCategory.MONSTER)
                    .sized(0.75F, 0.72F)
                    .eyeHeight(0.45F)
                    .clientTrackingRange(7)
                    .updateInterval(4)
                    .build("crawler_zombie")
    );

    /**
     * At 1.1 blocks wide this hitbox is wider than one block, so this zombie cannot pass through
     * one-block gaps.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloatedZombie>> BLOATED_ZOMBIE = ENTITY_TYPES.register(
            "bloated_zombie",
            () -> EntityType.Builder.of(BloatedZombie::new, MobCategory.MONSTER)
                    .sized(1.1F, 2.2F)
                    .clientTrackingRange(9)
                    .updateInterval(4)
                    .build("bloated_zombie")
    );

    public static final DeferredHolder<EntityType<?>, EntityType<ArmoredZombie>> ARMORED_ZOMBIE = ENTITY_TYPES.register(
            "armored_zombie",
            () -> EntityType.Builder.of(ArmoredZombie::new, MobCategory.MONSTER)
                    .sized(0.72F, 2.0F)
                    .clientTrackingRange(8)
                    .updateInterval(4)
                    .build("armored_zombie")
    );

    /**
     * MISC keeps the projectile out of the monster category. The explicit type argument fixes the
     * builder to ToxicSpitProjectile instead of leaving it to inference from the constructor
     * reference.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ToxicSpitProjectile>> TOXIC_SPIT = ENTITY_TYPES.register(
            "toxic_spit",
            () -> EntityType.Builder.<ToxicSpitProjectile>of(ToxicSpitProjectile::new, MobCategory.MISC)
                    .sized(0.45F, 0.45F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("toxic_spit")
    );

    /**
     * An update interval of 20 ticks sends position updates about once per second. The 0.1 hitbox
     * makes the marker almost point-sized.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AirdropMarkerEntity>> AIRDROP_MARKER =
            ENTITY_TYPES.register(
            "airdrop_marker",
            () -> EntityType.Builder.of(AirdropMarkerEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .clientTrackingRange(12)
                    .updateInterval(20)
                    .build("airdrop_marker"));

    /**
     * Updates every tick together with velocity updates let clients follow the balloon's motion
     * smoothly. It is tracked from 12 chunks, the widest range in this class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AirdropBalloonEntity>> AIRDROP_BALLOON =
            ENTITY_TYPES.register(
            "airdrop_balloon",
            () -> EntityType.Builder.of(AirdropBalloonEntity::new, MobCategory.MISC)
                    .sized(5.0F, 4.0F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .build("airdrop_balloon"));

    /**
     * This entry uses the same every-tick, velocity-carrying updates as the balloon, with a 1.2 by
     * 2.8 hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AirdropFallingCrateEntity>> AIRDROP_FALLING_CRATE =
            ENTITY_TYPES.register("airdrop_falling_crate",
            () -> EntityType.Builder.of(AirdropFallingCrateEntity::new, MobCategory.MISC)
                    .sized(1.2F, 2.8F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .build("airdrop_falling_crate"));

    private ModEntityTypes() {
    }

    /**
     * Call this once with the mod event bus while the mod is being constructed. If it is never
     * called, no holder above is ever bound, and reading one fails.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
