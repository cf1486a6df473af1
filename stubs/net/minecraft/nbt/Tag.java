// Stand-in for Minecraft's NBT Tag: the tag type ids; tags are written with Java serialization.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_COMPOUND = 10;
}
