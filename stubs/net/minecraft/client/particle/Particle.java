// Stand-in for Minecraft's Particle: position, motion, gravity and age; each tick it moves
// with its motion (no collision), falls with its gravity and is removed once older than its lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    protected float gravity;
    protected float friction = 0.98F;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Colour and alpha are dropped; vanilla stores them for drawing.
     */
    public void setColor(float red, float green, float blue) {
    }

    protected void setAlpha(float alpha) {
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04D * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }
}
