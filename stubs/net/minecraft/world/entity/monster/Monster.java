// Stand-in for Minecraft's Monster: hostile mobs and their spawn rule.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends Mob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE).add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    /**
     * Monsters spawn on ground they can stand on.
     */
    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, ServerLevel level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Skips vanilla's peaceful and darkness checks; only the block below decides.
        return level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), type);
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }
}
