/*
 * Collects named sources for one expander and evaluates the expander's mapping, found at the
 * package path plus the name plus "Mapping.xml". build evaluates it fully, while
 * getFeatureMappingScope evaluates it only as far as its let values.
 */
package net.pellenor.expansion.mapping;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.elements.ExpanderComposite;
import net.dradarex.util.StringUtil;

public class ExpanderModelBuilder {
    private final ExpanderComposite expanderComposite;
    private final Map<String, Object> sources = new HashMap<>();

    public ExpanderModelBuilder(ExpanderComposite expanderComposite) {
        this.expanderComposite = expanderComposite;
    }

    public void addSources(Map<String, Object> sources) {
        this.sources.putAll(sources);
    }

    public ExpanderModelBuilder addSource(String name, Object value) {
        sources.put(name, value);
        return this;
    }

    public Map<String, Object> getSources() {
        return sources;
    }

    /**
     * Returns the sources extended with the mapping's let values and no other properties.
     * extendRootScope does not check that the mapping is compiled, so an uncompiled let fails in
     * getValue instead.
     */
    public Map<String, Object> getFeatureMappingScope() {
        // The mapping and the mapper are created outside the try, so failures there are not
        // rewrapped with the expander's name.
        Mapping mapping = getMapping();
        ConfigObjectMapper mapper = new ConfigObjectMapper( mapping);

        try {
            return mapper.extendRootScope(sources, mapping.getProperties());
        } catch (MappingException e) {
            throw new MappingException("Failed to map model for expander " + expanderComposite.getPackageName() + "." + expanderComposite.getName(), e);
        }
    }

    public Map<String, Object> build() {
        Mapping mapping = getMapping();
        ConfigObjectMapper mapper = new ConfigObjectMapper( mapping);

        try {
            return mapper.map(sources);
        } catch (MappingException e) {
            throw new MappingException("Failed to map model for expander " + expanderComposite.getPackageName() + "." + expanderComposite.getName(), e);
        }
    }

    /**
     * Each call makes a new MappingFactory lookup, and both public methods call it separately.
     */
    private Mapping getMapping() {
        String resourceName = StringUtil.asPath(expanderComposite.getPackageName()) + "/" + expanderComposite.getName() + "Mapping.xml";
        return new MappingFactory().getMapping( resourceName );
    }
}
