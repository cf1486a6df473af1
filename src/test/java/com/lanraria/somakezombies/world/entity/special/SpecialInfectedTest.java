/*
 * Checks the special infected: the somakespecial spawn command, plus the screamer, spitter,
 * bloated and armored behaviours, each in a fresh TestServer. The spawn helper creates an entity
 * at y -60 and adds it to the level directly, without using the command. clouds and runners find
 * AreaEffectCloud and RunnerZombie entities in a 200-block box around the origin. Several tests
 * tick once at a time and stop as soon as the awaited entity appears, with a tick cap so that a
 * failure still ends the loop.
 */
package com.lanraria.somakezombies.world.entity.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanraria.somakezombies.TestServer;
import com.lanraria.somakezombies.noise.NoiseCategory;
import com.lanraria.somakezombies.registry.ModEntityTypes;
import com.lanraria.somakezombies.world.entity.HordeZombie;
import com.lanraria.somakezombies.world.entity.RunnerZombie;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecialInfectedTest {
    @TempDir
    Path folder;

    @Test
    void eachSpecialCommandSpawnsOnePersistentMobFourBlocksAhead() {
        try (TestServer test = new TestServer(folder)) {
            test.creative();
            test.player.moveTo(0.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            // Map.of has no set iteration order, which does not matter here because every type is
            // counted separately and the count must be 1.
            Map<String, Class<? extends HordeZombie>> types = Map.of("screamer", ScreamerZombie.class, "spitter", SpitterZombie.class,
                    "crawler", CrawlerZombie.class, "bloated", BloatedZombie.class, "armored", ArmoredZombie.class);
            types.forEach((name, type) -> {
                assertEquals(1, test.run("somakespecial " + name));
                assertEquals("Spawned " + name, test.lastMessage());
                List<? extends HordeZombie> spawned = test.level().getEntitiesOfClass(type, new AABB(-50, -70, -50, 50, 0, 50));
                assertEquals(1, spawned.size());
                // With yaw 0 the player faces +z, so four blocks ahead is exactly z + 4.
                assertEquals(0.0D, spawned.get(0).position().distanceTo(test.player.position().add(0.0D, 0.0D, 4.0D)), 1.0E-6D);
                // Persistence keeps a command-spawned mob from despawning.
                assertTrue(spawned.get(0).isPersistenceRequired());
            });
            Mob crawler = test.level().getEntitiesOfClass(CrawlerZombie.class, new AABB(-50, -70, -50, 50, 0, 50)).get(0);
            // The crawler is shorter than one block, and its eyes are less than half a block above
            // its feet.
            assertTrue(crawler.getBbHeight() < 1.0F && crawler.getEyeY() - crawler.getY() < 0.5D);
        }
    }

    @Test
    void theScreamerCallsNearbyZombiesOntoItsTargetAndRunnersArrive() {
        try (TestServer test = new TestServer(folder)) {
            // The screamer stands 30 blocks from the player, and the ordinary zombie stands 40
            // blocks beyond the screamer.
            ScreamerZombie screamer = spawn(test, ModEntityTypes.SCREAMER_ZOMBIE.get(), 30.5D, 0.5D);
            Zombie zombie = test.zombie(30.5D, 40.5D);
            // Waits up to 140 ticks for runners to appear.
            for (int tick = 0; tick < 140 && runners(test).isEmpty(); tick++) {
                test.tick(1);
            }
            assertSame(test.player, zombie.getTarget());
            assertEquals(NoiseCategory.ALARM, test.heard(zombie).category());
            // Exactly six runners arrive, and the screamer itself survives the call.
            assertEquals(6, runners(test).size());
            assertTrue(screamer.isAlive());
        }
    }

    @Test
    void theSpitterSpitsToxicSpitThatLeavesAPoisonCloud() {
        try (TestServer test = new TestServer(folder)) {
            SpitterZombie spitter = spawn(test, ModEntityTypes.SPITTER_ZOMBIE.get(), 10.5D, 0.5D);
            // Waits up to 100 ticks for a spit to land and leave a cloud.
            for (int tick = 0; tick < 100 && clouds(test).isEmpty(); tick++) {
                test.tick(1);
            }
            assertFalse(clouds(test).isEmpty(), "no spit landed");
            AreaEffectCloud cloud = clouds(test).get(0);
            assertSame(spitter, cloud.getOwner());
            assertEquals(3.5F, cloud.getRadius(), 0.1F);
            // Moving the player into the cloud must poison it within 5 ticks.
            test.player.moveTo(cloud.getX(), -60.0D, cloud.getZ(), 0.0F, 0.0F);
            test.tick(5);
            assertTrue(test.player.hasEffect(MobEffects.POISON));
        }
    }

    @Test
    void theSpitterStrikesAStillPlayerMostOfTheTimeNearAndFar() {
        for (double distance : new double[] {5.0D, 15.0D}) {
            // Each distance gets its own world folder, "at5.0" or "at15.0".
            try (TestServer test = new TestServer(folder.resolve("at" + distance))) {
                SpitterZombie spitter = spawn(test, ModEntityTypes.SPITTER_ZOMBIE.get(), 0.5D + distance, 0.5D);
                Set<ToxicSpitProjectile> spits = new HashSet<>();
                int strikes = 0;
                while (spits.size() < 30) {
                    test.tick(1);
                    // Pinning the spitter every tick keeps the distance fixed for all 30 spits.
                    spitter.moveTo(0.5D + distance, -60.0D, 0.5D, spitter.getYRot(), spitter.getXRot());
                    // A set is used because each projectile is seen on several ticks before it
                    // lands.
                    spits.addAll(test.level().getEntitiesOfClass(ToxicSpitProjectile.class, new AABB(-100, -70, -100, 100, 0, 100)));
                    // Discarding the clouds means poison cannot be mistaken for a direct hit.
                    clouds(test).forEach(Entity::discard);
                    // Any health loss on a tick counts as one strike, and health is reset to 20
                    // for the next one.
                    if (test.player.getHealth() < 20.0F) {
                        strikes++;
                        test.player.setHealth(20.0F);
                    }
                }
                // More than 15 of 30 means over half of the spits struck.
                assertTrue(strikes > 15, strikes + " of 30 spits struck at " + distance + " blocks");
            }
        }
    }

    @Test
    void theBloatedBurstsOnceHurtingNonZombiesLessWithDistance() {
        try (TestServer test = new TestServer(folder)) {
            // The player stands 2 blocks from the bloated on one side, and the zombie 2 blocks
            // away on the other. Far stands 5.2 blocks away.
            test.player.moveTo(2.5D, -60.0D, 0.5D, 0.0F, 0.0F);
            BloatedZombie bloated = spawn(test, ModEntityTypes.BLOATED_ZOMBIE.get(), 0.5D, 0.5D);
            Zombie zombie = test.zombie(-1.5D, 0.5D);
            ServerPlayer far = test.join("Far", 0, 0.5D, 5.7D);
            bloated.hurt(test.player.damageSources().playerAttack(test.player), 100.0F);
            // die is called again after the lethal hit. A single cloud and a single 6-point loss
            // show that the burst happens only once.
            bloated.die(test.player.damageSources().generic());
            assertEquals(20.0F - 6.0F, test.player.getHealth(), 1.0E-4F);
            // Neither the zombie nor the player 5.2 blocks away takes damage.
            assertEquals(20.0F, zombie.getHealth());
            assertEquals(20.0F, far.getHealth());
            assertTrue(test.player.hasEffect(MobEffects.CONFUSION));
            assertEquals(1, clouds(test).size());
            assertEquals(5.0F, clouds(test).get(0).getRadius());
        }
    }

    @Test
    void theArmoredTakes22PercentOfAHitFromTheFront() {
        try (TestServer test = new TestServer(folder)) {
            ArmoredZombie armored = spawn(test, ModEntityTypes.ARMORED_ZOMBIE.get(), 0.5D, 5.5D);
            // The test treats yaw 180 as the front facing the attacker. A 10-point hit there takes
            // 2.2 (22%) off 34 health, while from yaw 0 the full 10 lands.
            armored.setYRot(180.0F);
            armored.hurt(test.player.damageSources().playerAttack(test.player), 10.0F);
            assertEquals(34.0F - 2.2F, armored.getHealth(), 1.0E-4F);
            armored.setYRot(0.0F);
            armored.hurt(test.player.damageSources().playerAttack(test.player), 10.0F);
            assertEquals(34.0F - 12.2F, armored.getHealth(), 1.0E-4F);
        }
    }

    /**
     * Adds the entity straight to the level at y -60 rather than spawning it through the command.
     */
    private static <T extends Entity> T spawn(TestServer test, EntityType<T> type, double x, double z) {
        T entity = type.create(test.level());
        entity.moveTo(x, -60.0D, z, 0.0F, 0.0F);
        test.level().addFreshEntity(entity);
        return entity;
    }

    private static List<AreaEffectCloud> clouds(TestServer test) {
        return test.level().getEntitiesOfClass(AreaEffectCloud.class, new AABB(-100, -70, -100, 100, 0, 100));
    }

    private static List<RunnerZombie> runners(TestServer test) {
        return test.level().getEntitiesOfClass(RunnerZombie.class, new AABB(-100, -70, -100, 100, 0, 100));
    }
}
