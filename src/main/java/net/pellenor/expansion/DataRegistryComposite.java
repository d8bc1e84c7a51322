package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.pellenor.projection.CompositeProjection;

/**
 * The registry of the data composites that expansion resources bring (layer types, technologies,
 * program and module types, expandable elements, ...), in the order they were added.
 */
public class DataRegistryComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private final List<CompositeProjection> composites = new ArrayList<>();

    /**
     * Appends in call order and keeps duplicates; nothing already registered is replaced.
     */
    public void addComposites(List<? extends CompositeProjection> newComposites) {
        composites.addAll(newComposites);
    }

    /**
     * Returns a new list of the composites that are instances of the class, subclasses included,
     * in insertion order; empty when none match.
     */
    public <C> List<C> getComposites(Class<C> compositeClass) {
        return composites.stream().filter(compositeClass::isInstance).map(compositeClass::cast).collect(Collectors.toList());
    }
}
