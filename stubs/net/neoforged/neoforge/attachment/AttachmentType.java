// Stand-in for NeoForge's AttachmentType: a default value for data attached to an entity, saved
// through the value's own NBT methods when serializable.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final boolean serializable;

    private AttachmentType(Supplier<T> defaultValue, boolean serializable) {
        this.defaultValue = defaultValue;
        this.serializable = serializable;
    }

    public static <S extends INBTSerializable<CompoundTag>> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue, true);
    }

    public T create() {
        return defaultValue.get();
    }

    @SuppressWarnings("unchecked")
    public CompoundTag save(Object value, HolderLookup.Provider provider) {
        return serializable ? ((INBTSerializable<CompoundTag>) value).serializeNBT(provider) : null;
    }

    @SuppressWarnings("unchecked")
    public T load(CompoundTag tag, HolderLookup.Provider provider) {
        T value = create();
        ((INBTSerializable<CompoundTag>) value).deserializeNBT(provider, tag);
        return value;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private final boolean serializable;

        private Builder(Supplier<T> defaultValue, boolean serializable) {
            this.defaultValue = defaultValue;
            this.serializable = serializable;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializable);
        }
    }
}
