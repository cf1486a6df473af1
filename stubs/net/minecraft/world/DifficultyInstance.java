// Stand-in for Minecraft's DifficultyInstance: the local difficulty passed to finalizeSpawn.
package net.minecraft.world;

public final class DifficultyInstance {
    public static final DifficultyInstance NORMAL = new DifficultyInstance();

    private DifficultyInstance() {
    }
}
