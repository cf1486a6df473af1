// Stand-in for Minecraft's AttributeSupplier: the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public final class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<Holder<Attribute>, AttributeInstance> createInstances() {
        Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();
        values.forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(value)));
        return instances;
    }

    public static final class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        /**
         * Adding after build is allowed and leaves the built supplier unchanged; Minecraft throws.
         */
        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(values));
        }
    }
}
