// Stand-in for Minecraft's Biome: temperature and spawn lists.
package net.minecraft.world.level.biome;

public class Biome {
    private final float baseTemperature;
    private final MobSpawnSettings mobSettings;

    public Biome(float baseTemperature, MobSpawnSettings mobSettings) {
        this.baseTemperature = baseTemperature;
        this.mobSettings = mobSettings;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}
