// Stand-in for Minecraft's ChestMenu: a chest-style menu of some rows.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    private ChestMenu(int containerId, Container container, int rows) {
        super(containerId, container);
        this.rows = rows;
    }

    /**
     * The inventory is ignored; Minecraft adds the player's slots from it.
     */
    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, container, 3);
    }

    public static ChestMenu sixRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, container, 6);
    }

    public int getRowCount() {
        return rows;
    }
}
