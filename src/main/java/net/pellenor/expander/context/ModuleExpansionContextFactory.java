/*
 * Builds a fully initialised module expansion context from a module and an ambient Context. It
 * checks that the ambient Context holds both a program context and an expansion configuration,
 * then creates either the general or a named custom context object. Next it renders the module
 * type's expansion and source directory templates against a model of configured roots, program
 * directories and the module element. Finally it keeps only the layer types not excluded by
 * options on the module or program element. The directories and layers are set on the new object
 * only after it exists, because the rendering reads values back from it.
 */
package net.pellenor.expander.context;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.elements.ModuleTypeComposite;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionSettingsComposite;
import net.pellenor.expansion.ExpansionTask;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.infrastructure.LayerOptions;
import net.pellenor.expansion.mapping.internal.MappingStackTraceBuilder;
import net.pellenor.expansion.runner.ExpansionConfigurationException;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.expansion.runner.TemplateRenderingFailedException;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;
import net.pellenor.sys.Context;
import net.pellenor.template.InlineTemplateBuilder;
import net.pellenor.template.TemplateRenderer;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

public class ModuleExpansionContextFactory {

    /**
     * One shared instance serves every factory, created once when the class loads.
     */
    private static final CustomExpansionContextFactory customExpansionContextFactory;

    static {
        customExpansionContextFactory = new CustomExpansionContextFactory();
    }

    public <C extends CompositeProjection> ModuleExpansionContext<C> newExpansionContext(ModuleComposite module,
                                                                                         Context context) {
        // Fails fast with ExpansionConfigurationException if either the program context or the
        // configuration is missing, before any context object is built.
        Options.Option<ProgramExpansionContext<?>> programExpansionContext = context.getContext(ProgramExpansionContext.class);
        if (programExpansionContext.isEmpty()) throw new ExpansionConfigurationException("ProgramExpansionContext is not present in context");

        Options.Option<ExpansionConfigurationContext> expansionConfigContext = context.getContext(ExpansionConfigurationContext.class);
        if (expansionConfigContext.isEmpty()) throw new ExpansionConfigurationException("ExpansionConfigurationContext is not present in context");

        // Must come before rendering, since both render methods read the module and program
        // context through this new object.
        ModuleExpansionContext<C> expansionContext = createExpansionContext(module, programExpansionContext.getValue());

        ExpansionConfigurationComposite expansionConfig = expansionConfigContext.getValue().getExpansionConfigurationComposite();
        // Each render call builds its own fresh model, so the source-directory rendering, which
        // overwrites the model's "source" entry, cannot affect the expansion directory.
        String moduleExpansionDirectory = renderExpansionDirectory(expansionContext, expansionConfig);
        String moduleSourceDirectory = renderSourceDirectory(expansionContext, expansionConfig);
        List<LayerTypeComposite> layerTypes = getApplicableLayers(module);

        expansionContext.setExpansionDirectory(Paths.get(moduleExpansionDirectory).toFile());
        expansionContext.setSourceDirectory(Paths.get(moduleSourceDirectory).toFile());
        expansionContext.setLayerTypes(layerTypes);

        return expansionContext;
    }

    @SuppressWarnings("unchecked")
    private <C extends CompositeProjection> ModuleExpansionContext<C> createExpansionContext(ModuleComposite module,
                                                                                               ProgramExpansionContext<?> programExpansionContext) {
        String expansionContextClassName = module.getType().getExpandableElement().getExpansionContextClass();

        // "default" in any letter case, or an empty name, selects GeneralModuleExpansionContext.
        // Any other value is passed as a class name to the custom factory, and the result is cast
        // without a check.
        if(expansionContextClassName.equalsIgnoreCase("default") || expansionContextClassName.isEmpty()) {
            return new GeneralModuleExpansionContext<>(module, programExpansionContext);
        }
        else {
            return (ModuleExpansionContext<C>) customExpansionContextFactory.createCustomContext(expansionContextClassName, module, programExpansionContext);
        }
    }

    private <C extends CompositeProjection> String renderExpansionDirectory(ModuleExpansionContext<C> expansionContext,
                                                                             ExpansionConfigurationComposite expansionConfig) {

        ModuleTypeComposite type = expansionContext.getModule().getType();
        Map<String, Object> model = getDirectoryMapperModel(expansionContext, expansionConfig);
        return render(type.getExpansionDirectory(), model);
    }

    private <C extends CompositeProjection> String renderSourceDirectory(ModuleExpansionContext<C> expansionContext,
                                                                           ExpansionConfigurationComposite expansionConfig) {

        ModuleTypeComposite type = expansionContext.getModule().getType();
        Map<String, Object> model = getDirectoryMapperModel(expansionContext, expansionConfig);

        // The override applies only when the option is defined and the configured task is HARVEST.
        // In that case the model directory list is ignored entirely and the override value, cast
        // to String, becomes the single candidate root.
        ElementOption<ExpansionSettingsComposite> override = expansionConfig.getExpansionSettings()
                .getOption("harvest.modelDirectory.override");
        if (override.isDefined() && (expansionContext.getContext()
                .getContext(ExpansionConfigurationContext.class).getValue().getExpansionTask() == ExpansionTask.HARVEST)) {
            return renderSourceDirectoryForModelDirectory(type, model, (String) override.getValue());
        }

        // first existing candidate wins; otherwise the last rendered one is used
        String directory = "";
        // Example: with model directories ["a", "b"], if the path rendered from "a" exists, it is
        // used; if neither exists, the path rendered from "b" is returned. An empty list returns
        // the empty string.
        for (String modelDirectory : expansionConfig.getModelDirectories()) {
            directory = renderSourceDirectoryForModelDirectory(type, model, modelDirectory);
            if (Files.exists(Paths.get(directory)))
            {
                break;
            }
        }

        return directory;
    }

    private String renderSourceDirectoryForModelDirectory(ModuleTypeComposite type, Map<String, Object> model, String modelDirectory) {
        Map<String, Object> source = new HashMap<>();
        source.put("rootDirectory", modelDirectory);
        // Replaces the model's "source" entry, so the template sees the candidate root instead of
        // the configured model directory. The change persists in the shared model for later
        // iterations.
        model.put("source", source);
        return render(type.getSourceDirectory(), model);
    }

    private <C extends CompositeProjection> Map<String, Object> getDirectoryMapperModel(ModuleExpansionContext<C> expansionContext, ExpansionConfigurationComposite expansionConfig) {
        Map<String, Object> model = new HashMap<>();
        Map<String, Object> source = new HashMap<>();
        source.put("rootDirectory", expansionConfig.getExpansionSettings().getModelDirectory());

        Map<String, Object> expansion = new HashMap<>();
        expansion.put("rootDirectory", expansionConfig.getExpansionSettings().getExpansionDirectory());

        ProgramExpansionContext<?> programExpansionContext = expansionContext.getProgramExpansionContext();
        Map<String, Object> program = new HashMap<>();
        // These are File values taken from the program context, so the program context's
        // directories should already be set (ProgramExpansionContextFactory sets them) before
        // module directories are rendered.
        program.put("expansionDirectory", programExpansionContext.getExpansionDirectory());
        program.put("sourceDirectory", programExpansionContext.getSourceDirectory());

        model.put("source", source);
        model.put("expansion", expansion);
        model.put("program", program);

        ModuleComposite module = expansionContext.getModule();
        String elementName = module.getType().getExpandableElement().getName();
        // Exposes the module element under a key formed from the expandable element's name via
        // firstToLowerCase, so templates can refer to the element's own properties.
        model.put(StringUtil.firstToLowerCase(elementName), module.getModuleElement());
        return model;
    }


    private String render(String template, Map<String, Object> directoryMapperModel) {
        try {
            TemplateRenderer templateRenderer = InlineTemplateBuilder.buildPathTemplateRenderer(template);
            String result = templateRenderer.render(directoryMapperModel);

            HashSet<String> renderErrors = templateRenderer.getRenderErrors();
            // Any collected render error becomes a TemplateRenderingFailedException. The catch
            // below then wraps it like any other failure, so callers only ever see
            // ExpansionException.
            if(!renderErrors.isEmpty()) {
                throw new TemplateRenderingFailedException(null, renderErrors, directoryMapperModel);
            }

            return result;
        }
        catch(Exception e) {
            // The message includes the template text and a description of the model scope to show
            // what was available while rendering.
            throw new ExpansionException("Failed to render Module Directory '" + template + "'\n"
                    + new MappingStackTraceBuilder().buildScopeMessage(directoryMapperModel), e);
        }
    }

    private List<LayerTypeComposite> getApplicableLayers(ModuleComposite module) {
        List<LayerTypeComposite> layerTypes = module.getType().getLayerTypes();

        // Collects into a new list, so filtering never changes the module type's own layer list.
        return layerTypes.stream()
                .filter(layerType -> layerIsNotExcluded(module, layerType))
                .collect(Collectors.toList());
    }

    private boolean layerIsNotExcluded(ModuleComposite module, LayerTypeComposite layerType) {
        String excludeLayerOption = LayerOptions.getExcludeLayerOption(layerType);

        // Any defined exclude option removes the layer, whatever its value. An element that does
        // not support options is simply not checked.
        if(module.getModuleElement() instanceof CompositeWithOptions) {
            CompositeWithOptions<?> moduleElement = (CompositeWithOptions<?>) module.getModuleElement();
            if (moduleElement.getOption(excludeLayerOption).isDefined()) {
                return false;
            }
        }

        // An exclusion on the program element removes the layer for every module of that program.
        if(module.getProgram().getProgramElement() instanceof CompositeWithOptions) {
            CompositeWithOptions<?> programElement = (CompositeWithOptions<?>) module.getProgram().getProgramElement();
            if(programElement.getOption(excludeLayerOption).isDefined()) {
                return false;
            }
        }

        return true;
    }
}
