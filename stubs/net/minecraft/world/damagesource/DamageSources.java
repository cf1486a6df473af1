// Stand-in for Minecraft's DamageSources: the damage sources the mod and the host deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic", null);
    }

    public DamageSource dryOut() {
        return new DamageSource("dry_out", null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob_attack", mob);
    }

    /**
     * The attacker here, and the owner in spit, are dropped; Minecraft keeps them as the causing
     * entity.
     */
    public DamageSource explosion(Entity source, Entity attacker) {
        return new DamageSource("explosion", source);
    }

    public DamageSource spit(Entity spit, LivingEntity owner) {
        return new DamageSource("spit", spit);
    }

    public DamageSource playerAttack(Entity player) {
        return new DamageSource("player", player);
    }
}
