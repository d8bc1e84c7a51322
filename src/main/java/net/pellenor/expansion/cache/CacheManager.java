/*
 * Binds one expansion configuration and hands it to a fresh CacheLoader for either preloading
 * mode. It also exposes the loaded expanders, features and additional expansion steps by
 * delegating to the static loaders.
 */
package net.pellenor.expansion.cache;

import java.util.List;

import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.AdditionalExpansionStepMetaLoader;
import net.pellenor.expander.ExpanderMetaLoader;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.feature.FeatureLoader;

public class CacheManager {
    private final ExpansionConfigurationComposite expansionConfiguration;

    public CacheManager(ExpansionConfigurationComposite expansionConfiguration) {
        this.expansionConfiguration = expansionConfiguration;
    }

    /**
     * CacheLoader has no fields, so creating a new instance per call carries no state of its own
     * between calls.
     */
    public void loadForExpand() {
        new CacheLoader().loadForExpansion(expansionConfiguration);
    }

    public void loadForHarvest() {
        new CacheLoader().loadForHarvest(expansionConfiguration);
    }

    public List<ExpanderComposite> getExpanders() {
        return ExpanderMetaLoader.loadExpanders(expansionConfiguration);
    }

    /**
     * Unlike the other getters, this one does not pass the stored configuration; it returns
     * whatever FeatureLoader currently holds.
     */
    public List<FeatureComposite> getFeatures() {
        return FeatureLoader.getFeatures();
    }

    public List<AdditionalExpansionStepComposite> getAdditionalExpansionSteps() {
        return AdditionalExpansionStepMetaLoader.loadExpansionSteps(expansionConfiguration);
    }
}
