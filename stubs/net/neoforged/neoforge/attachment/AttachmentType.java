// Stand-in for NeoForge's AttachmentType: a default value for data attached to an entity, saved
// through the value's own NBT methods.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <S extends INBTSerializable<CompoundTag>> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T create() {
        return defaultValue.get();
    }

    @SuppressWarnings("unchecked")
    public CompoundTag save(Object value, HolderLookup.Provider provider) {
        return ((INBTSerializable<CompoundTag>) value).serializeNBT(provider);
    }

    @SuppressWarnings("unchecked")
    public T load(CompoundTag tag, HolderLookup.Provider provider) {
        T value = create();
        ((INBTSerializable<CompoundTag>) value).deserializeNBT(provider, tag);
        return value;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue);
        }
    }
}
