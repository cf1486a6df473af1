// Stand-in for Minecraft's Potion: a named potion kind.
package net.minecraft.world.item.alchemy;

public final class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
