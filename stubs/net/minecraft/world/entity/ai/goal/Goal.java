// Stand-in for Minecraft's Goal: a behaviour that claims control flags while it runs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    public void setFlags(EnumSet<Flag> flags) {
        this.flags = EnumSet.copyOf(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    public enum Flag {
        MOVE,
        LOOK,
        TARGET
    }
}
