/*
 * Collects named source objects for one expander feature and maps them into a model. A uniform
 * feature uses a single XML mapping; any other feature uses the expander feature's own mapping
 * path. Mapping failures are rethrown with the feature and the expander named.
 */
package net.pellenor.expansion.mapping;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.FeatureComposite;
import net.dradarex.util.StringUtil;

public class ExpanderFeatureModelBuilder {

    private final ExpanderFeatureComposite expanderFeature;
    /**
     * A source added under an existing name overwrites the earlier one. getSources returns this
     * map itself, so changes made through it affect build.
     */
    private final Map<String, Object> sources = new HashMap<>();

    public ExpanderFeatureModelBuilder(ExpanderFeatureComposite expanderFeature) {
        this.expanderFeature = expanderFeature;
    }

    public void addSources(Map<String, Object> sources) {
        this.sources.putAll(sources);
    }

    public ExpanderFeatureModelBuilder addSource(String name, Object value) {
        sources.put(name, value);
        return this;
    }

    public Map<String, Object> getSources() {
        return sources;
    }

    public Map<String, Object> build() {
        FeatureComposite feature = expanderFeature.getFeature();

        String resourceName;
        if (feature.getType().getName().equals("uniform")) {
            // For example, package "a.b" and name "Grid" give "a/b/GridMapping.xml".
            resourceName = StringUtil.asPath(feature.getPackageName()) + "/" + feature.getName() + "Mapping.xml";
        } else {
            resourceName = expanderFeature.getMappingPath();
        }

        try {

            Mapping mapping = new MappingFactory().getMapping(resourceName);
            ConfigObjectMapper mapper = new ConfigObjectMapper(mapping);

            return mapper.map(sources);
        } catch (MappingException e) {
            ExpanderComposite expander = expanderFeature.getExpander();
            throw new MappingException("Failed to map model for feature " + feature.getPackageName() + "." + feature.getName()
                    + " and expander " + expander.getPackageName() + "." + expander.getName(), e);
        }
    }
}
