/*
 * Keeps a static cache for the whole process: the loaded features, plus, for each expander's
 * qualified name, the expander features that belong to it. loadFeatures must run before
 * getFeatures, which throws until the cache is marked loaded; each load replaces what was there
 * before. Features come from every expansion resource in the configuration's settings, minus those
 * whose qualified name matches the glob in the excludeFeatures option. Each of their expander
 * features is then filed under its expander's qualified name. clearCache empties both caches and
 * resets the loaded flag.
 */
package net.pellenor.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.pellenor.common.GlobPattern;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionResourceComposite;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.projection.ElementOption;

public class FeatureLoader {
    /**
     * Keyed by the expander's qualified name; each list keeps the order in which the expander
     * features were loaded.
     */
    private static final Map<String, List<ExpanderFeatureComposite>> expanderFeaturesCache = new HashMap<>();
    private static final List<FeatureComposite> featuresCache = new ArrayList<>();
    /**
     * Set at the start of loadFeatures, before any loading, so a load that throws still leaves the
     * flag set while the caches stay empty.
     */
    private static boolean isCacheLoaded = false;

    public static List<FeatureComposite> getFeatures() {
        if (!isCacheLoaded) {
            throw new IllegalStateException("Feature cache was not loaded.");
        }
        // Returns the cached list itself, so callers see later reloads and clears.
        return featuresCache;
    }

    public static void loadFeatures(ExpansionConfigurationComposite expansionConfiguration) {
        // On a reload the old entries are cleared first, so features are not duplicated.
        if (isCacheLoaded) {
            // First clear the previously loaded features.
            featuresCache.clear();
            expanderFeaturesCache.clear();
        }
        isCacheLoaded = true;
        List<FeatureComposite> allFeatures = loadFeaturesFromResources(expansionConfiguration.getExpansionSettings().getExpansionResources());
        List<FeatureComposite> features = filterExcludedFeatures(allFeatures, expansionConfiguration);
        cacheFeatures(features);
    }

    public static List<ExpanderFeatureComposite> getExpanderFeatures(ExpanderComposite expanderComposite) {
        List<ExpanderFeatureComposite> expanderFeatures = expanderFeaturesCache.get(expanderComposite.getQualifiedName());
        if (expanderFeatures == null) {
            // An expander with no features, or a call made before loading, gets an immutable empty
            // list instead of null.
            return Collections.emptyList();
        }
        return expanderFeatures;
    }

    private static List<FeatureComposite> loadFeaturesFromResources(List<ExpansionResourceComposite> resources) {
        try {
            List<FeatureComposite> features = new ArrayList<>();
            // An exception from any resource is wrapped in a RuntimeException, and features
            // gathered from earlier resources are discarded.
            for (ExpansionResourceComposite resource : resources) {
                features.addAll(resource.getFeatures());
            }
            return features;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void cacheFeatures(List<FeatureComposite> features) {
        featuresCache.addAll(features);

        for (FeatureComposite feature : features) {
            for (ExpanderFeatureComposite expanderFeature : feature.getExpanderFeatures()) {
                ExpanderComposite expander = expanderFeature.getExpander();
                String qualifiedName = expander.getQualifiedName();

                // putIfAbsent creates the list only for the first expander feature seen under a
                // name; later ones are appended to it.
                expanderFeaturesCache.putIfAbsent(qualifiedName, new ArrayList<>());
                expanderFeaturesCache.get(qualifiedName).add(expanderFeature);
            }
        }
    }

    private static List<FeatureComposite> filterExcludedFeatures(List<FeatureComposite> features, ExpansionConfigurationComposite expansionConfiguration) {
        ElementOption<?> excludeFeatures = expansionConfiguration.getExpansionSettings().getOption("excludeFeatures");

        // With no excludeFeatures option, the input list is returned unchanged.
        if (excludeFeatures.isEmpty()) {
            return features;
        }

        String excludePattern = (String) excludeFeatures.getValue();
        // The option value is compiled as a glob, and matches() needs the whole qualified name to
        // match for a feature to be excluded.
        Pattern pattern = GlobPattern.compilePattern(excludePattern);
        ArrayList<FeatureComposite> filteredFeatures = new ArrayList<>();

        for (FeatureComposite feature : features) {
            if (!pattern.matcher(feature.getQualifiedName()).matches()) {
                filteredFeatures.add(feature);
            }
        }

        return filteredFeatures;
    }

    public static boolean hasCachedFeatures() {
        // Reports only the loaded flag, which stays true even when no features were found.
        return isCacheLoaded;
    }

    public static void clearCache() {
        featuresCache.clear();
        expanderFeaturesCache.clear();
        isCacheLoaded = false;
    }
}
