// Stand-in for Minecraft's AbstractContainerMenu: an open menu over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final Container container;

    protected AbstractContainerMenu(int containerId, Container container) {
        this.containerId = containerId;
        this.container = container;
    }
}
