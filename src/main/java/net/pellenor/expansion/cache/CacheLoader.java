/*
 * Warms caches before an expansion or harvest run. It first loads the expander, feature and
 * additional-step model for a configuration, then loads template groups, precompiles applicability
 * conditions and preloads one artifact path builder per expander. The two public entry points
 * differ only in that harvest skips the template step. The model step runs first in both. Later
 * steps read features through FeatureLoader.getFeatures(), which takes no configuration, so they
 * depend on preloadModel having already called FeatureLoader.loadFeatures.
 */
package net.pellenor.expansion.cache;

import java.util.List;

import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.AdditionalExpansionStepMetaLoader;
import net.pellenor.expander.ArtifactPathBuilder;
import net.pellenor.expander.ExpanderMetaLoader;
import net.pellenor.expander.IsApplicableMapper;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.feature.FeatureLoader;
import net.pellenor.template.TemplateResource;
import net.pellenor.template.TemplateResourcePool;
import net.dradarex.util.StringUtil;

public class CacheLoader {
    public void loadForExpansion(ExpansionConfigurationComposite expansionConfigurationComposite) {
        preloadModel(expansionConfigurationComposite);
        preloadTemplates(expansionConfigurationComposite);
        preloadOgnl(expansionConfigurationComposite);
        preloadPathBuilder(expansionConfigurationComposite);
    }

    /**
     * Same steps as loadForExpansion minus preloadTemplates, so no .stg group is loaded for a
     * harvest.
     */
    public void loadForHarvest(ExpansionConfigurationComposite expansionConfigurationComposite) {
        preloadModel(expansionConfigurationComposite);
        preloadOgnl(expansionConfigurationComposite);
        preloadPathBuilder(expansionConfigurationComposite);
    }

    /**
     * Runs all three model loaders for the configuration and ignores their results. Later steps
     * call ExpanderMetaLoader.loadExpanders again rather than sharing one list.
     */
    private void preloadModel(ExpansionConfigurationComposite expansionConfigurationComposite) {
        ExpanderMetaLoader.loadExpanders(expansionConfigurationComposite);
        FeatureLoader.loadFeatures(expansionConfigurationComposite);
        AdditionalExpansionStepMetaLoader.loadExpansionSteps(expansionConfigurationComposite);
    }

    private void preloadTemplates(ExpansionConfigurationComposite expansionConfigurationComposite) {
        loadExpanderTemplates(expansionConfigurationComposite);
        loadFeatureTemplates();
    }

    private void preloadOgnl(ExpansionConfigurationComposite expansionConfigurationComposite) {
        loadIsApplicable(expansionConfigurationComposite);
    }

    private void preloadPathBuilder(ExpansionConfigurationComposite expansionConfigurationComposite) {
        List<ExpanderComposite> expanderComposites = ExpanderMetaLoader.loadExpanders(expansionConfigurationComposite);
        for (ExpanderComposite expanderComposite : expanderComposites) {
            // The second constructor argument is null here. Only preloadExpander is called on each
            // builder, and the builder itself is then discarded.
            new ArtifactPathBuilder(expanderComposite, null).preloadExpander();
        }
    }

    private void loadExpanderTemplates(ExpansionConfigurationComposite expansionConfigurationComposite) {
        List<ExpanderComposite> expanderComposites = ExpanderMetaLoader.loadExpanders(expansionConfigurationComposite);
        for (ExpanderComposite expanderComposite : expanderComposites) {
            // The resource name is the package as a path, then the expander name and ".stg". For
            // example, package "a.b" and name "Web" give "a/b/Web.stg".
            String templateName = StringUtil.asPath(expanderComposite.getPackageName())
                    + "/"
                    + expanderComposite.getName()
                    + ".stg";
            loadTemplate(templateName);
        }
    }

    private void loadFeatureTemplates() {
        for (FeatureComposite feature : FeatureLoader.getFeatures()) {
            loadFeatureTemplate(feature);
        }
    }

    private void loadFeatureTemplate(FeatureComposite feature) {
        // A "uniform" feature has a single template. Any other type has one template per expander
        // feature, with the expander's name between the feature name and the extension, e.g.
        // "a/b/Grid.Web.stg" for feature Grid and expander Web.
        if (feature.getType().getName().equals("uniform")) {
            loadTemplate(StringUtil.asPath(feature.getPackageName()) + "/" + feature.getName() + ".stg");
        } else {
            for (ExpanderFeatureComposite expanderFeature : feature.getExpanderFeatures()) {
                loadTemplate(StringUtil.asPath(feature.getPackageName()) + "/" + feature.getName() + "." + expanderFeature.getExpander().getName() + ".stg");
            }
        }
    }

    private void loadTemplate(String templateName) {
        // Each template taken from the pool is released right after its group is loaded, so every
        // getTemplate here is matched by a release.
        TemplateResource templateResource = TemplateResourcePool.getPool().getTemplate(templateName);
        templateResource.getStGroup().load();
        templateResource.release();
    }

    /**
     * Precompiles the isApplicable expression of every expander returned for the configuration,
     * then the condition of every loaded feature.
     */
    private void loadIsApplicable(ExpansionConfigurationComposite expansionConfigurationComposite) {
        List<ExpanderComposite> expanders = ExpanderMetaLoader.loadExpanders(expansionConfigurationComposite);
        for (ExpanderComposite expander : expanders) {
            IsApplicableMapper.precompile(expander.getIsApplicable());
        }

        for (FeatureComposite feature : FeatureLoader.getFeatures()) {
            IsApplicableMapper.precompile(feature.getCondition());
        }
    }
}
