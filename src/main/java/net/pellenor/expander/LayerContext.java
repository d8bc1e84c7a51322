/*
 * Holds the layer types excluded in one context and answers whether a layer type is included.
 * Layers are compared by name, so distinct instances with the same name count as the same layer.
 */
package net.pellenor.expander;

import java.util.Collections;
import java.util.List;

import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.sys.ContextGroup;

public class LayerContext implements ContextGroup {
    private final List<LayerTypeComposite> excludedLayers;

    LayerContext (final List<LayerTypeComposite> excludedLayers) {
        // The wrapper is read-only, but it is a view of the given list, not a copy.
        this.excludedLayers = Collections.unmodifiableList(excludedLayers);
    }
    
    public boolean isLayerIncluded(final LayerTypeComposite layerTypeComposite) {
        return excludedLayers.stream()
                .noneMatch(excludedLayer -> layerTypeComposite.getName().equals(excludedLayer.getName()));
    }
    
    public List<LayerTypeComposite> getExcludedLayers() {
        return excludedLayers;
    }
}
