// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public final class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag getCompound(int index) {
        return index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }
}
