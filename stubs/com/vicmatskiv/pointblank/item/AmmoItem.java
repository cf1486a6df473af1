// Stand-in for Point Blank's AmmoItem: an ammo item that answers its registry name.
package com.vicmatskiv.pointblank.item;

import net.minecraft.world.item.Item;

public class AmmoItem extends Item {
    private final String name;

    public AmmoItem(Properties properties, String name) {
        super(properties);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
