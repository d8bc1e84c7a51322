/*
 * Assembles the variable map used to render an expander's artifact paths. Variables are layered in
 * order, and later puts overwrite earlier keys. The order is the caller-added sources, then the
 * global directory model for the usage, then the map from evaluating the expander's OGNL artifact
 * modifiers against everything so far, then an application instance scope from
 * ModelBuilderExtender. The global model comes either from ArtifactPathBuilderMapping through
 * reflection or from an XML OGNL mapping, chosen by two property flags.
 */
package net.pellenor.expander;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.context.SystemContext;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.mapping.ConfigObjectMapper;
import net.pellenor.expansion.mapping.Mapping;
import net.pellenor.expansion.mapping.MappingException;
import net.pellenor.expansion.mapping.MappingFactory;

import ognl.Ognl;
import ognl.OgnlException;

public class ArtifactPathModelBuilder {
  /**
   * Both flags are read once at class load; USE_JAVA_MAPPING defaults to true and wins, so
   * COMPARE_MAPPING matters only when it is false.
   */
  public static boolean USE_JAVA_MAPPING = SystemContext.getPropertyFlag("expanders.artifactPathBuilder.useJavaMapping", true);
  public static boolean COMPARE_MAPPING = SystemContext.getPropertyFlag("expanders.artifactPathBuilder.compareMapping", false);

  private final ExpanderComposite expanderComposite;
  private final CompositeExpansionContext<?> expansionContext;
  /**
   * Sources from repeated addSources calls accumulate, and getSources returns this live map.
   */
  private Map<String, Object> sources = new HashMap<>();

  public ArtifactPathModelBuilder(ExpanderComposite expanderComposite, CompositeExpansionContext<?> expansionContext) {
    this.expanderComposite = expanderComposite;
    this.expansionContext = expansionContext;
  }

  public void addSources(Map<String, Object> sources) {
    this.sources.putAll(sources);
  }

  public Map<String, Object> getSources() {
    return sources;
  }

  public Map<String, Object> getPathVariables(ArtifactPathBuilder.PathUsage usage) {
    Map<String, Object> pathVariables = new HashMap<>();
    pathVariables.putAll(sources);
    pathVariables.putAll(mapGlobalPathVariables(usage));
    // Modifiers are evaluated only when present and non-empty. Their expression sees the sources
    // and global variables, and the map it returns can override them.
    if (expanderComposite.getArtifactModifiers() != null && !expanderComposite.getArtifactModifiers().isEmpty()) {
      pathVariables.putAll(mapExpanderArtifactModifiers(pathVariables));
    }
    new ModelBuilderExtender(expansionContext).addApplicationInstanceScope(pathVariables);
    return pathVariables;
  }

  private Map<String, Object> mapExpanderArtifactModifiers(Map<String, Object> pathVariables) {
    try {
      // A result that is not a Map, or an OGNL failure, becomes a MappingException naming the
      // expander and the expression.
      Object extraVariables = Ognl.getValue(expanderComposite.getArtifactModifiers(), pathVariables);
      if (!(extraVariables instanceof Map)) {
        throw new MappingException("Result of evaluating pathVariables is not a map! For Expander '" + expanderComposite.getQualifiedName() + "' with value '" +
            expanderComposite.getArtifactModifiers() + "'");
      }
      return (Map<String, Object>) extraVariables;
    } catch (OgnlException e) {
      throw new MappingException("Failed to evaluate pathVariables for Expander '" + expanderComposite.getQualifiedName() +
          "' with value '" + expanderComposite.getArtifactModifiers() + "'", e);
    }
  }


  private Map<String, Object> mapGlobalPathVariables(ArtifactPathBuilder.PathUsage usage) {
    Map<String, Object> source = new HashMap<>();
    source.put("classBuilder", new ClassBuilder());
    source.put("expansionContext", expansionContext);
    source.put("expander", expanderComposite);
    source.put("usage", usage.name());

    if (USE_JAVA_MAPPING) {
      return getJavaMappedModel(source);
    } else if (COMPARE_MAPPING) {
      Map<String, Object> javaMapped = getJavaMappedModel(source);
      Map<String, Object> ognlMapped = getOgnlMappedModel(source);
      // In compare mode both models are built and any difference goes to standard error. If the
      // key sets differ, both maps are printed; otherwise each key with unequal values is printed.
      // The OGNL model is returned either way.
      if (!javaMapped.keySet().equals(ognlMapped.keySet())) {
        System.err.println("Path mismatch for expander '" + expanderComposite.getQualifiedName() + "'");
        System.err.println(javaMapped);
        System.err.println(ognlMapped);
      } else {
        for (String key : javaMapped.keySet()) {
          Object javaValue = javaMapped.get(key);
          Object ognlValue = ognlMapped.get(key);
          if (!javaValue.equals(ognlValue)) {
            System.err.println("[" + expanderComposite.getQualifiedName() + "] [path] [" + key + "]: '" + javaValue + "' != '" + ognlValue + "'");
          }
        }
      }
      return ognlMapped;
    } else {
      return getOgnlMappedModel(source);
    }
  }

  private Map<String, Object> getOgnlMappedModel(Map<String, Object> source) {
    Mapping mapping = new MappingFactory().getMapping("net/pellenor/expander/ArtifactPathBuilderMapping.xml");
    return new ConfigObjectMapper(mapping).map(source);
  }

  private Map<String, Object> getJavaMappedModel(Map<String, Object> source) {
    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      // The mapping class is loaded by name through the context class loader, and its static
      // createModel is invoked reflectively; any failure is rethrown as a RuntimeException.
      Class<?> mappingClass = classLoader.loadClass("net.pellenor.expander.ArtifactPathBuilderMapping");
      Method createModelMethod = mappingClass.getDeclaredMethod("createModel", Map.class);
      return (Map<String, Object>) createModelMethod.invoke(mappingClass, source);
    } catch (Exception e) {
      throw new RuntimeException("Failed to create java-mapped artifact path model", e);
    }
  }
}
