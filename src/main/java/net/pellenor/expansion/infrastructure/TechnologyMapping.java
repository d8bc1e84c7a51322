/*
 * Builds the technology mapping of an application instance by running the XML mapping named after
 * this class over a fixed set of named sources. Each result is cached in a static map keyed by the
 * instance until clearCache is called.
 */
package net.pellenor.expansion.infrastructure;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.expansion.mapping.ConfigObjectMapper;
import net.pellenor.expansion.mapping.Mapping;
import net.pellenor.expansion.mapping.MappingFactory;
import net.pellenor.expansion.mapping.VersionMappingHelper;
import net.dradarex.util.StringUtil;

@Deprecated
public class TechnologyMapping {

    /**
     * Public and static, so it is shared across all TechnologyMapping instances. Lookups depend on
     * the equals and hashCode of ApplicationInstanceComposite.
     */
    public static Map<ApplicationInstanceComposite, Map<String, Object>> cache = new HashMap<>();

    public Map<String, Object> getTechnologyMapping(ApplicationInstanceComposite applicationInstance) {
        Map<String, Object> cacheResult = cache.get(applicationInstance);
        // A cached entry is reused as is, so later changes to the instance's settings are not seen
        // until clearCache runs.
        if (cacheResult == null) {
            Map<String, Object> mapping = loadTechnologyMapping(applicationInstance);
            cache.put(applicationInstance, mapping);
            return mapping;
        } else {
            return cacheResult;
        }
    }

    private Map<String, Object> loadTechnologyMapping(ApplicationInstanceComposite applicationInstance) {
        // The mapping file is named after this class, e.g.
        // "net/pellenor/expansion/infrastructure/TechnologyMapping.xml".
        Mapping mapping = new MappingFactory().getMapping(getModelFileName());

        // ConfigObjectMapper.map throws MappingException unless the mapping returned by the
        // factory is compiled.
        HashMap<String, Object> sources = getSources(applicationInstance);
        return new ConfigObjectMapper(mapping).map(sources);
    }

    private HashMap<String, Object> getSources(ApplicationInstanceComposite applicationInstance) {
        // These keys become the OGNL root map, so they are the names the mapping's expressions
        // refer to; renaming one breaks every expression that uses it.
        HashMap<String, Object> sources = new HashMap<>();
        sources.put("application", applicationInstance.getApplication());
        sources.put("applicationInstance", applicationInstance);
        sources.put("versionMapping", new VersionMappingHelper());

        sources.put("businessLogicSettings", applicationInstance.getBusinessLogicSettings());
        sources.put("globalOptionSettings", applicationInstance.getGlobalOptionSettings());
        sources.put("presentationSettings", applicationInstance.getPresentationSettings());
        sources.put("technicalInfrastructure", applicationInstance.getTechnicalInfrastructure());
        return sources;
    }

    private String getModelFileName() {
        // Uses getClass(), so a subclass would look up a file named after the subclass instead of
        // this one.
        return StringUtil.asPath(getClass().getCanonicalName()) + ".xml";
    }

    public static void clearCache() {
        cache.clear();
    }
}
