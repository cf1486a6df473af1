// Stand-in for NeoForge's ModifiableBiomeInfo: only the builder biome modifiers edit.
package net.neoforged.neoforge.common.world;

import net.minecraft.world.level.biome.Biome;

public final class ModifiableBiomeInfo {
    private ModifiableBiomeInfo() {
    }

    public static final class BiomeInfo {
        private BiomeInfo() {
        }

        public static final class Builder {
            private final Biome original;
            private final MobSpawnSettingsBuilder mobSpawnSettings;

            public Builder(Biome original) {
                this.original = original;
                this.mobSpawnSettings = new MobSpawnSettingsBuilder(original.getMobSettings());
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            /**
             * Keeps only temperature and spawns; NeoForge's builder also carries climate, effects
             * and generation settings.
             */
            public Biome build() {
                return new Biome(original.getBaseTemperature(), mobSpawnSettings.build());
            }
        }
    }
}
