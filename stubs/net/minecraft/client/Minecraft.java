// Stand-in for Minecraft's client: the one instance, its player, level, options, GUI, particle
// engine, game renderer and game mode. Made by the loader when it runs with a client.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    /**
     * Present from the start; vanilla leaves gameMode null until a world is joined.
     */
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }
}
