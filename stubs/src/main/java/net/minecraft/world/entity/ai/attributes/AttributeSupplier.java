// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

/** The attributes (with base values) an entity type starts with. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

    public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return v;
    }

    public Set<Holder<Attribute>> holders() { return values.keySet(); }

    AttributeSupplier add(Holder<Attribute> attribute, double value) {
        values.put(attribute, value);
        return this;
    }

    AttributeSupplier add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
}
