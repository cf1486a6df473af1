// Stand-in for Minecraft's DataComponentPatch: only its builder, applied to an item's defaults.
package net.minecraft.core.component;

public final class DataComponentPatch {
    private DataComponentPatch() {
    }

    public static final class Builder {
        private final DataComponentMap target;

        public Builder(DataComponentMap target) {
            this.target = target;
        }

        public <T> Builder set(DataComponentType<T> type, T value) {
            // Writes straight into the target map, while Minecraft's builder records a patch that
            // takes effect only when built.
            target.set(type, value);
            return this;
        }
    }
}
