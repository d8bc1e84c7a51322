/*
 * Computes an artifact's name, expansion path and harvest path for one expander in one expansion
 * context. Path variables for the expand and harvest usages come from an ArtifactPathModelBuilder.
 * The expander's name and path templates are rendered with those variables and combined into a
 * PathEntry. When USE_ST_CACHE is set, entries are kept in a static map keyed by the expander and
 * context pair, and the template renderers are cached as well.
 */
package net.pellenor.expander;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.context.SystemContext;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.mapping.ModelBuilderFactory;
import net.pellenor.expansion.runner.CacheUtils;
import net.pellenor.expansion.runner.TemplateRenderingFailedException;
import net.pellenor.template.InlineTemplateBuilder;
import net.pellenor.template.TemplateRenderer;

public class ArtifactPathBuilder {
  private final ExpanderComposite expanderComposite;
  private final CompositeExpansionContext<?> expansionContext;
  /**
   * Read once from a system property and true by default; it switches both the PathEntry cache and
   * renderer caching.
   */
  public static boolean USE_ST_CACHE = SystemContext.getPropertyFlag("expanders.artifactPathBuilder.useStCache", true);
  /**
   * Shared by all builders; a hit needs an expander and context equal to an earlier pair, since
   * the entry key compares both with equals.
   */
  private static final Map<Map.Entry<ExpanderComposite, CompositeExpansionContext<?>>, PathEntry> cache = new HashMap<>();

  public ArtifactPathBuilder(ExpanderComposite expanderComposite, CompositeExpansionContext<?> expansionContext) {
    this.expanderComposite = expanderComposite;
    this.expansionContext = expansionContext;
  }

  public String getArtifactPath() {
    return getPathEntry().artifactPath;
  }

  public String getHarvestPath() {
    return getPathEntry().harvestPath;
  }

  public String getArtifactName() {
    return getPathEntry().artifactName;
  }

  private PathEntry getPathEntry() {
    Map.Entry<ExpanderComposite, CompositeExpansionContext<?>> key = new AbstractMap.SimpleImmutableEntry<>(expanderComposite,
        expansionContext);
    // Cache path entries per expander and expansion context
    if (USE_ST_CACHE) {
      return CacheUtils.getFromCache(cache, key, k -> buildPathEntry());
    }
    return buildPathEntry();
  }

  private PathEntry buildPathEntry() {
    Map<String, Object> expandVariables = getPathVariables(PathUsage.EXPAND);
    Map<String, Object> harvestVariables = getPathVariables(PathUsage.HARVEST);

    // Interpolate artifact name and path
    String artifactName = renderPath(expanderComposite.getArtifactName(), expandVariables);
    String expandPath = renderPath(expanderComposite.getArtifactPath(), expandVariables);
    String harvestPath = renderPath(expanderComposite.getArtifactPath(), harvestVariables);
    PathEntry pathEntry = new PathEntry();
    pathEntry.artifactName = artifactName;
    // The name is rendered only with expand variables and is reused in both paths. Example: name
    // "Foo.java", expand path "out/src" and harvest path "h" give "out/src/Foo.java" and
    // "h/Foo.java.harvest".
    pathEntry.artifactPath = expandPath + "/" + artifactName;
    pathEntry.harvestPath = harvestPath + "/" + artifactName + ".harvest";
    return pathEntry;
  }

  private Map<String, Object> getPathVariables(PathUsage usage) {
    ArtifactPathModelBuilder modelBuilder = new ModelBuilderFactory().forArtifactPath(expanderComposite, expansionContext);
    return modelBuilder.getPathVariables(usage);
  }

  private String renderPath(String templateString, Map<String, Object> arguments) {
    TemplateRenderer templateRenderer = InlineTemplateBuilder.buildPathTemplateRenderer(templateString, USE_ST_CACHE);
    String result = templateRenderer.render(arguments);
    // Any render error aborts with the template, its errors and the arguments; otherwise
    // surrounding whitespace is trimmed from the output.
    if (!templateRenderer.getRenderErrors().isEmpty()) {
      throw new TemplateRenderingFailedException(templateString, templateRenderer.getRenderErrors(), arguments);
    }
    return result.trim();
  }

  /**
   * Builds and caches the path and name renderers ahead of use; does nothing when the cache flag
   * is off.
   */
  public void preloadExpander() {
    if (USE_ST_CACHE) {
      InlineTemplateBuilder.buildPathTemplateRenderer(expanderComposite.getArtifactPath(), true);
      InlineTemplateBuilder.buildPathTemplateRenderer(expanderComposite.getArtifactName(), true);
    }
  }

  public enum PathUsage {
    HARVEST, EXPAND
  }

  protected static class PathEntry {
    public String artifactName;
    public String artifactPath;
    public String harvestPath;
  }
}
