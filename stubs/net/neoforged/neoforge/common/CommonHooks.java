// Stand-in for NeoForge's CommonHooks: the hook through which other mods may veto a mob breaking a
// block; with no such mod, any block that is there may be broken while mobGriefing is on (NeoForge's
// default answer to its mob griefing event).
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class CommonHooks {
    private CommonHooks() {
    }

    public static boolean canEntityDestroy(Level level, BlockPos pos, LivingEntity entity) {
        return !level.getBlockState(pos).isAir()
                && (!(level instanceof ServerLevel server) || server.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING));
    }
}
