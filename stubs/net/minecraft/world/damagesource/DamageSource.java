// Stand-in for Minecraft's DamageSource: a damage type id with the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String type;
    private final Entity directEntity;

    public DamageSource(String type, Entity directEntity) {
        this.type = type;
        this.directEntity = directEntity;
    }

    public boolean is(TagKey<String> tag) {
        return tag.contains(type);
    }

    public Vec3 getSourcePosition() {
        return directEntity != null ? directEntity.position() : null;
    }
}
