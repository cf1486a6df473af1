// Stand-in for Minecraft's Attributes: the attributes the mod sets, with vanilla defaults.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * These carry no minimum or maximum, unlike vanilla's ranged attributes, so nothing clamps their
 * values.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = create("armor", 0.0D);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = create("armor_toughness", 0.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = create("attack_damage", 2.0D);
    public static final Holder<Attribute> FOLLOW_RANGE = create("follow_range", 32.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = create("knockback_resistance", 0.0D);
    public static final Holder<Attribute> MAX_HEALTH = create("max_health", 20.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = create("movement_speed", 0.7D);
    public static final Holder<Attribute> SPAWN_REINFORCEMENTS_CHANCE = create("zombie.spawn_reinforcements", 0.0D);
    public static final Holder<Attribute> STEP_HEIGHT = create("step_height", 0.6D);

    private Attributes() {
    }

    private static Holder<Attribute> create(String name, double defaultValue) {
        return Holder.direct(new Attribute(name, defaultValue));
    }
}
