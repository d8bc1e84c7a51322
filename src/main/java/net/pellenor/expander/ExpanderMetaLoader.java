/*
 * Loads and caches, per expansion configuration, the active expanders gathered from all of its
 * expansion resources, narrowed by the includeExpanders and excludeExpanders glob options.
 * loadExpanders, clearCache and hasCachedExpanders are synchronized on the class, so the cache map
 * and its flag are read and written under one lock. A cached list is returned until clearCache is
 * called, so later changes to a cached configuration's resources or options are not picked up.
 */
package net.pellenor.expander;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.pellenor.common.GlobPattern;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionResourceComposite;
import net.pellenor.expansion.ExpansionSettingsComposite;
import net.pellenor.projection.ElementOption;

public class ExpanderMetaLoader {
    /**
     * Keyed by the configuration object, so lookups depend on its equals and hashCode; the stored
     * lists are handed directly to callers.
     */
    private static final Map<ExpansionConfigurationComposite, List<ExpanderComposite>> cache = new HashMap<>();
    /**
     * Set whenever a list is computed and reset only by clearCache.
     */
    private static boolean isCacheLoaded = false;

    public static synchronized List<ExpanderComposite> loadExpanders(ExpansionConfigurationComposite expansionConfiguration) {
        // The loader runs only on a cache miss, and the filtered list it returns becomes the
        // cached value.
        return cache.computeIfAbsent(expansionConfiguration, expConfig -> {
            isCacheLoaded = true;
            List<ExpanderComposite> expanders = getExpandersFromExpansionResources(expConfig);
            return filterExcludedExpanders(expanders, expConfig);
        });
    }

    private static List<ExpanderComposite> getExpandersFromExpansionResources(ExpansionConfigurationComposite expansionConfiguration) {
        List<ExpansionResourceComposite> expansionResources = expansionConfiguration.getExpansionSettings().getExpansionResources();
        // Flattens the expanders of all resources in resource order and drops inactive ones before
        // any name filtering.
        return expansionResources.stream().flatMap(expansionResource -> expansionResource.getExpanders().stream())
                .filter(ExpanderComposite::getActive)
                .collect(Collectors.toList());
    }

    /**
     * Fallbacks for undefined options: ANY matches every qualified name, so a missing include
     * keeps everything. NONE matches only the empty string, so a missing exclude removes no named
     * expander.
     */
    private static Pattern ANY = Pattern.compile(".*");
    private static Pattern NONE = Pattern.compile("");

    private static List<ExpanderComposite> filterExcludedExpanders(List<ExpanderComposite> expanders, ExpansionConfigurationComposite expansionConfiguration) {
        ExpansionSettingsComposite expansionSettings = expansionConfiguration.getExpansionSettings();
        ElementOption<?> excludeExpanders = expansionSettings.getOption("excludeExpanders");
        ElementOption<?> includeExpanders = expansionSettings.getOption("includeExpanders");
        
        // With both options empty, the unfiltered list is returned as is, without a copy.
        if (excludeExpanders.isEmpty() && includeExpanders.isEmpty()) {
            return expanders;
        }

        Pattern excludePattern;
        if (excludeExpanders.isDefined()) {
            excludePattern = GlobPattern.compilePattern((String)excludeExpanders.getValue());
        } else {
            excludePattern = NONE;
        }

        Pattern includePattern;
        if (includeExpanders.isDefined()) {
            includePattern = GlobPattern.compilePattern((String)includeExpanders.getValue());
        } else {
            includePattern = ANY;
        }

        ArrayList<ExpanderComposite> filteredList = new ArrayList<>();
        for (ExpanderComposite expander : expanders) {
            // matches() requires the whole qualified name to match, not a substring. A name must
            // match include and not match exclude, so exclude wins when both match.
            if (includePattern.matcher(expander.getQualifiedName()).matches() && 
                    !excludePattern.matcher(expander.getQualifiedName()).matches()) {
                filteredList.add(expander);
            }
        }

        return filteredList;
    }

    /**
     * Synchronized like loadExpanders.
     */
    public static synchronized void clearCache() {
        // After clearing, the next loadExpanders call rebuilds the list for each configuration.
        cache.clear();
        isCacheLoaded = false;
    }

    public static synchronized boolean hasCachedExpanders() {
        return isCacheLoaded;
    }
}
