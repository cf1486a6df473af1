// Stand-in for NeoForge's CommonHooks: the hook through which other mods may veto a mob breaking a
// block; with no such mod, a block may be broken while mobGriefing is on (NeoForge's default answer
// to its mob griefing event).
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;

public final class CommonHooks {
    private CommonHooks() {
    }

    public static boolean canEntityDestroy(ServerLevel level, BlockPos pos, LivingEntity entity) {
        // Pos and entity are ignored, unlike NeoForge.
        return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
