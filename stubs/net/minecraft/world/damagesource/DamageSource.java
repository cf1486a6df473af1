// Stand-in for Minecraft's DamageSource: a damage type id with the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String type() {
        return type;
    }

    public boolean is(TagKey<String> tag) {
        return tag.contains(type);
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Vec3 getSourcePosition() {
        return directEntity != null ? directEntity.position() : null;
    }
}
