/*
 * Derives the name of the option that excludes a layer and memoizes it in a static map. The name
 * is "no" followed by the layer name passed through a NameConverter chain.
 */
package net.pellenor.expansion.infrastructure;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.naming.NameConverter;

public class LayerOptions {
    /**
     * Shared by every caller for the lifetime of the class and never cleared. It is keyed by the
     * layer type's data reference as a string.
     */
    private static Map<String, String> excludeOptionsMapping = new HashMap<>();

    public static String getExcludeLayerOption(LayerTypeComposite layerType) {
        String key = getKey(layerType);
        // Two layer types whose data references print the same string get the same cached option,
        // even if their names differ.
        if (excludeOptionsMapping.containsKey(key)) {
            return excludeOptionsMapping.get(key);
        }

        String option = calculateExcludeOption(layerType);
        excludeOptionsMapping.put(key, option);
        return option;
    }

    private static String getKey(LayerTypeComposite layerType) {
        return layerType.getDataRef().toString();
    }

    private static String calculateExcludeOption(LayerTypeComposite layerType) {
        String layerName = layerType.getName();
        String optionName = new NameConverter(layerName)
                .allLowerCase()
                .setSeparator('_')
                .replaceSeparatorWithCamelCase()
                .firstToUpperCase().toString();
        return "no" + optionName;
    }
}
