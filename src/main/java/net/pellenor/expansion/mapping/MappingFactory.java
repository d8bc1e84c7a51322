/*
 * Loads mapping files by URL or classpath resource name, reading each with MappingReader and
 * compiling it before returning it. When USE_CACHE is on, results are kept in a static map keyed
 * by the URL text, so each file is read once per class loader and the same Mapping object is
 * returned to every caller. Resource names are resolved to URLs through a second static map that
 * is used whether or not the flag is set.
 */
package net.pellenor.expansion.mapping;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.pellenor.context.SystemContext;
import net.pellenor.expansion.runner.CacheUtils;

public class MappingFactory {
	private static final Map<String,Mapping> mappingCache = new HashMap<>();
	private static final Map<String, URL> urlCache = new HashMap<>();
	
	/**
	 * Read once when the class loads, defaulting to true; PropertyMappingException also checks it
	 * to warn about include traces.
	 */
	public static boolean USE_CACHE = 
			SystemContext.getPropertyFlag("expanders.mappingFactory.useCache", true);
	
	public Mapping getMapping(MappingProperty fileProperty) {
		if (USE_CACHE) {
			String key = fileProperty.getUrl().toString();
			// The URL's string form is the key, so two different MappingProperty objects that
			// share a URL get the same cached Mapping.
			return CacheUtils.getFromCache(mappingCache, key, (k)->loadFileProperty(fileProperty));
		} 
		return loadFileProperty(fileProperty);
	}
	
	public Mapping getMapping(URL url) {
		MappingProperty mappingProperty = new MappingProperty();
		mappingProperty.setUrl(url);
		return getMapping(mappingProperty);
	}
	
	public Mapping getMapping(String resource) {
		// The resource-to-URL lookup always goes through urlCache, even when USE_CACHE is false.
		URL url = CacheUtils.getFromCache(urlCache, resource, this::getResourceUrl);
		return getMapping(url);
	}

	private URL getResourceUrl(String resource) {
		// ClassLoader.getResource takes a path relative to the classpath root, so the name has no
		// leading slash, e.g. "mappings/app.xml".
		URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
		if (url == null) {
			throw new IllegalArgumentException("Cannot find resource '" + resource + "' in classPath; try recompiling Expanders module");
		}
		return url;
	}
	
	private Mapping loadFileProperty(MappingProperty fileProperty) {
		Mapping mapping = new MappingReader(fileProperty).read();
		new MappingCompiler().compile(mapping);
		return mapping;
	}
}
