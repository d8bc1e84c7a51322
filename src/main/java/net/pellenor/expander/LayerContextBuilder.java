/*
 * Builds a LayerContext whose excluded layers are those of an optional parent plus each layer type
 * whose exclude option appears among the given options. The constructor maps each registered layer
 * type's exclude option name to that type. setOptions and setParentContext must be called before
 * build to take effect, and build can be called again to produce another context. Exclusions only
 * accumulate along the chain, because a child never removes its parent's entries.
 */
package net.pellenor.expander;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expansion.DataRegistryComposite;
import net.pellenor.expansion.infrastructure.LayerOptions;
import net.pellenor.projection.ElementOption;

public class LayerContextBuilder {
    private final Map<String, LayerTypeComposite> excludeOptionMapping;
    private LayerContext parentContext;
    private List<? extends ElementOption<?>> options;

    public LayerContextBuilder(CompositeExpansionContext expansionContext) {
        // Reaches the data registry through the expansion configuration context; getValue presumes
        // that this context is defined.
        this(expansionContext.getContext().getContext(ExpansionConfigurationContext.class).getValue().getExpansionConfigurationComposite().getDataRegistry());
    }
    
    public LayerContextBuilder(DataRegistryComposite dataRegistry) {
        final Collection<LayerTypeComposite> layerTypes = dataRegistry.getComposites(LayerTypeComposite.class);
        excludeOptionMapping = initExcludeOptionMapping(layerTypes);
    }

    public LayerContextBuilder setOptions(final List<? extends ElementOption<?>> options) {
        this.options = options;
        return this;
    }
    
    public LayerContextBuilder setParentContext(final LayerContext parentContext) {
        this.parentContext = parentContext;
        return this;
    }

    public LayerContext build() {
        final ArrayList<LayerTypeComposite> excludedLayers = new ArrayList<>();
        if (parentContext != null) {
            excludedLayers.addAll(parentContext.getExcludedLayers());
        }
        if (options != null) {
            for (final ElementOption<?> option : options) {
                // Options without a matching exclude mapping are ignored. A repeated option, or
                // one the parent already excludes, adds the layer again, which isLayerIncluded
                // tolerates.
                if (excludeOptionMapping.containsKey(option.getOptionTypeName())) {
                    excludedLayers.add(excludeOptionMapping.get(option.getOptionTypeName()));
                }
            }
        }
        return new LayerContext(excludedLayers);
    }

    private Map<String, LayerTypeComposite> initExcludeOptionMapping(final Collection<LayerTypeComposite> layerTypes) {
        final HashMap<String, LayerTypeComposite> optionMapping = new HashMap<>();
        for (final LayerTypeComposite layerType : layerTypes) {
            final String excludeLayerOption = LayerOptions.getExcludeLayerOption(layerType);
            // If two layer types share an exclude option name, the later one in registry order
            // replaces the earlier one.
            optionMapping.put(excludeLayerOption, layerType);
        }
        return optionMapping;
    }
}
