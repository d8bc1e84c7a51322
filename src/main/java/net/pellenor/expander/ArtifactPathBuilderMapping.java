/*
 * Builds the directory variables used to render artifact paths, from a sources map holding the
 * expansion context, expander and usage name. createModel runs buildModel on a fresh instance and
 * returns the filled model. The expansion and scripts roots are always added. The application,
 * program, component and module entries appear only when their context is found. Each of these
 * points to its source directory plus "/harvest" for harvest usage, or to its expansion directory
 * otherwise. The remaining keys come from the expander's layer type, technology and source type
 * subdirectories.
 */
package net.pellenor.expander;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ApplicationInstanceExpansionContext;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.context.ModuleExpansionContext;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.dradarex.util.Options;

class ArtifactPathBuilderMapping {
  private final Map<String, Object> model = new HashMap<>();
  private final Map<String, Object> sources;
  private final Deque<Map<String, Object>> list = new ArrayDeque<>();

  public static Map<String, Object> createModel(Map<String, Object> sources) {
    ArtifactPathBuilderMapping mapping = new ArtifactPathBuilderMapping(sources);
    mapping.buildModel();
    return mapping.model;
  }

  public ArtifactPathBuilderMapping(Map<String, Object> sources) {
    this.sources = sources;
  }

  @SuppressWarnings({"Convert2Diamond", "unchecked"})
  public void buildModel() {
    ClassBuilder classBuilder = (ClassBuilder) this.sources.get("classBuilder");
    CompositeExpansionContext<?> expansionContext = (CompositeExpansionContext<?>) this.sources.get("expansionContext");
    ExpanderComposite expander = (ExpanderComposite) this.sources.get("expander");
    // Usage is compared as a string with the PathUsage names. A value other than HARVEST or EXPAND
    // takes the expand directory in each root branch but gets an empty genDir.
    String usage = (String) this.sources.get("usage");
    // No isDefined check is made on this option; expansionRoot and scriptsRoot below both call
    // getValue on it.
    Options.Option<ExpansionConfigurationExpansionContext> expansionConfigurationExpansionContext = ExpansionConfigurationExpansionContext.findIn(expansionContext.getContext());
    Options.Option<ApplicationInstanceExpansionContext> applicationInstanceExpansionContext = ApplicationInstanceExpansionContext.findIn(expansionContext.getContext());
    Options.Option<ComponentExpansionContext> componentExpansionContext = ComponentExpansionContext.findIn(expansionContext.getContext());
    Options.Option<ProgramExpansionContext<?>> programExpansionContext = expansionContext.getContext().getContext(ProgramExpansionContext.class);
    Options.Option<ModuleExpansionContext<?>> moduleExpansionContext = expansionContext.getContext().getContext(ModuleExpansionContext.class);

    model.put("expansionContext", expansionContext);
    model.put("isHarvest", usage.equals(ArtifactPathBuilder.PathUsage.HARVEST.toString()));

    Map<String, Object> expansionRoot = new HashMap();
    model.put("expansionRoot", expansionRoot);
    expansionRoot.put("directory", expansionConfigurationExpansionContext.getValue().getExpansionConfigurationComposite().getExpansionSettings().getExpansionDirectory());

    Map<String, Object> scriptsRoot = new HashMap();
    model.put("scriptsRoot", scriptsRoot);
    // Example: expansion directory "/work/exp" gives scripts directory "/work/exp/scripts".
    scriptsRoot.put("directory", expansionConfigurationExpansionContext.getValue().getExpansionConfigurationComposite().getExpansionSettings().getExpansionDirectory() + "/" + "scripts");

    if (applicationInstanceExpansionContext.isDefined()) {
      Map<String, Object> applicationRoot = new HashMap();
      model.put("applicationRoot", applicationRoot);
      ApplicationInstanceExpansionContext appExpansionContext = applicationInstanceExpansionContext.getValue();
      String directory;
      if (usage.equals(ArtifactPathBuilder.PathUsage.HARVEST.toString())) {
        // Example: source directory "/src/app" gives "/src/app/harvest".
        directory = appExpansionContext.getSourceDirectory() + "/harvest";
      } else {
        // A missing application expansion directory becomes an empty string, whereas the program,
        // component and module branches call toString directly.
        directory = appExpansionContext.getExpansionDirectory() == null ? "" : appExpansionContext.getExpansionDirectory().toString();
      }
      applicationRoot.put("directory", directory);
    }

    if (programExpansionContext.isDefined()) {
      Map<String, Object> program = new HashMap();
      model.put("program", program);
      ProgramExpansionContext<?> progExpansionContext = programExpansionContext.getValue();
      String rootDirectory;
      if (usage.equals(ArtifactPathBuilder.PathUsage.HARVEST.toString())) {
        rootDirectory = progExpansionContext.getSourceDirectory() + "/harvest";
      } else {
        rootDirectory = progExpansionContext.getExpansionDirectory().toString();
      }

      program.put("rootDirectory", rootDirectory);
    }

    if (componentExpansionContext.isDefined()) {
      Map<String, Object> componentRoot = new HashMap();
      model.put("componentRoot", componentRoot);
      String directory;
      if (usage.equals(ArtifactPathBuilder.PathUsage.HARVEST.toString())) {
        directory = componentExpansionContext.getValue().getSourceDirectory() + "/harvest";
      } else {
        directory = componentExpansionContext.getValue().getExpansionDirectory().toString();
      }
      componentRoot.put("directory", directory);
    }

    if (moduleExpansionContext.isDefined()) {
      Map<String, Object> module = new HashMap();
      model.put("module", module);
      ModuleExpansionContext<?> modExpansionContext = moduleExpansionContext.getValue();
      String rootDirectory;
      if (usage.equals(ArtifactPathBuilder.PathUsage.HARVEST.toString())) {
        rootDirectory = modExpansionContext.getSourceDirectory() + "/harvest";
      } else {
        rootDirectory = modExpansionContext.getExpansionDirectory().toString();
      }

      module.put("rootDirectory", rootDirectory);
    }

    String genDir;
    // Only expand usage gets the "gen/" segment, matching the extra "gen" folder in the expand
    // form of artifactSubFolders.
    if (usage.equals(ArtifactPathBuilder.PathUsage.EXPAND.toString())) {
      genDir = "gen/";
    } else {
      genDir = "";
    }

    model.put("genDir", genDir);
    model.put("layerDir", expander.getLayerType().getSubdir());
    model.put("sourceDir", expander.getSourceType().getSubdir());
    model.put("technologyDir", expander.getTechnology().getSubdir());
    String artifactSubFolders = "";
    // Example: layer "model", technology "java" and source "src" give "model/java/src" for harvest
    // and "model/gen/java/src" for expand.
    if (usage.equals(ArtifactPathBuilder.PathUsage.HARVEST.toString())) {
      artifactSubFolders = expander.getLayerType().getSubdir() + '/' + expander.getTechnology().getSubdir() + '/' + expander.getSourceType().getSubdir();
    } else {
      artifactSubFolders = expander.getLayerType().getSubdir() + "/gen/" + expander.getTechnology().getSubdir() + '/' + expander.getSourceType().getSubdir();
    }

    model.put("artifactSubFolders", artifactSubFolders);
  }
}
