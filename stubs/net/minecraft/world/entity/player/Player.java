// Stand-in for Minecraft's Player: a named living entity with an inventory.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    /**
     * Minecraft's Player also adds attack speed, luck and reach attributes, which are missing
     * here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public abstract boolean isCreative();

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void startFallFlying() {
        setFallFlying(true);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }
}
