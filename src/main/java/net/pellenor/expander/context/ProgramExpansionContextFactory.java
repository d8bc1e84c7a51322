/*
 * Builds a fully initialised program expansion context from a program and an ambient Context that
 * must hold an expansion configuration. It creates either the general or a named custom context
 * object. It then renders the program type's expansion and source directory templates against one
 * model holding the configured roots and the program element. It also keeps only the layer types
 * not excluded by options on the program element, then sets directories and layers on the new
 * object. Unlike the module factory, it needs no parent context and reads nothing back from the
 * new object while rendering.
 */
package net.pellenor.expander.context;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.expansion.infrastructure.LayerOptions;
import net.pellenor.expansion.mapping.internal.MappingStackTraceBuilder;
import net.pellenor.expansion.runner.ExpansionConfigurationException;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.expansion.runner.TemplateRenderingFailedException;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;
import net.pellenor.template.InlineTemplateBuilder;
import net.pellenor.template.TemplateRenderer;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

public class ProgramExpansionContextFactory {

    private static final CustomExpansionContextFactory customExpansionContextFactory;

    static {
        customExpansionContextFactory = new CustomExpansionContextFactory();
    }

    public <C extends CompositeProjection> ProgramExpansionContext<C> newExpansionContext(ProgramComposite program,
                                                                                            Context context) {
        Options.Option<ExpansionConfigurationContext> option = context.getContext(ExpansionConfigurationContext.class);
        // A missing configuration stops construction with ExpansionConfigurationException before
        // anything is created.
        if (option.isEmpty()) throw new ExpansionConfigurationException("ExpansionConfigurationExpansionContext is not present in context");

        ExpansionConfigurationContext expansionConfigContext = option.getValue();
        // Custom contexts receive the configuration context rather than a parent expansion
        // context, since a program has no parent context.
        ProgramExpansionContext<C> expansionContext = createExpansionContext(program, expansionConfigContext);

        ExpansionConfigurationComposite expansionConfig = expansionConfigContext.getExpansionConfigurationComposite();
        // One model serves both templates; nothing mutates it between the two renders, so both see
        // identical values.
        Map<String, Object> directoryMapperModel = getDirectoryMapperModel(program, expansionConfig);
        String programExpansionDirectory = render(program.getType().getExpansionDirectory(), directoryMapperModel);
        String programSourceDirectory = render(program.getType().getSourceDirectory(), directoryMapperModel);

        List<LayerTypeComposite> layerTypes = getApplicableLayers(program);

        expansionContext.setExpansionDirectory(Paths.get(programExpansionDirectory).toFile());
        expansionContext.setSourceDirectory(Paths.get(programSourceDirectory).toFile());
        expansionContext.setLayerTypes(layerTypes);

        return expansionContext;
    }

    @SuppressWarnings("unchecked")
    private <C extends CompositeProjection> ProgramExpansionContext<C> createExpansionContext(ProgramComposite program,
                                                                                                ExpansionConfigurationContext expansionConfigContext) {
        String expansionContextClassName = program.getType().getRootExpandableElement().getExpansionContextClass();

        // "default" in any letter case, or an empty name, selects GeneralProgramExpansionContext.
        // Any other value is treated as a class name for the custom factory, and the result is
        // cast without a check.
        if(expansionContextClassName.equalsIgnoreCase("default") || expansionContextClassName.isEmpty()) {
            return new GeneralProgramExpansionContext<>(program, expansionConfigContext);
        }
        else {
            return (ProgramExpansionContext<C>) customExpansionContextFactory.createCustomContext(expansionContextClassName, program, expansionConfigContext);
        }
    }

    private String render(String template, Map<String, Object> directoryMapperModel) {
        try {
            TemplateRenderer templateRenderer = InlineTemplateBuilder.buildPathTemplateRenderer(template);
            String result = templateRenderer.render(directoryMapperModel);

            HashSet<String> renderErrors = templateRenderer.getRenderErrors();
            if(!renderErrors.isEmpty()) {
                // Thrown inside the try, so the catch wraps it into ExpansionException along with
                // the template and the model scope.
                throw new TemplateRenderingFailedException(null, renderErrors, directoryMapperModel);
            }

            return result;
        }
        catch(Exception e) {
            throw new ExpansionException("Failed to render Program Directory '" + template + "'\n"
                    + new MappingStackTraceBuilder().buildScopeMessage(directoryMapperModel), e);
        }
    }

    private Map<String, Object> getDirectoryMapperModel(ProgramComposite program, ExpansionConfigurationComposite expansionConfig) {
        Map<String, Object> model = new HashMap<>();

        Map<String, Object> source = new HashMap<>();
        source.put("rootDirectory", expansionConfig.getExpansionSettings().getModelDirectory());

        Map<String, Object> expansion = new HashMap<>();
        expansion.put("rootDirectory", expansionConfig.getExpansionSettings().getExpansionDirectory());

        model.put("source", source);
        model.put("expansion", expansion);

        // The root element's name, passed through firstToLowerCase, becomes the model key under
        // which templates reach the program element.
        String elementName = program.getType().getRootExpandableElement().getName();

        model.put(StringUtil.firstToLowerCase(elementName), program.getProgramElement());

        return model;
    }

    private List<LayerTypeComposite> getApplicableLayers(ProgramComposite program) {
        List<LayerTypeComposite> layerTypes = program.getType().getLayerTypes();

        // Only the program element's options can exclude a layer here. Any defined exclude option
        // removes that layer, regardless of its value.
        if (program.getProgramElement() instanceof CompositeWithOptions) {
            CompositeWithOptions<?> programElement = (CompositeWithOptions<?>) program.getProgramElement();

            return layerTypes.stream()
                    .filter(layerType -> {
                        String excludeLayerOption = LayerOptions.getExcludeLayerOption(layerType);
                        return programElement.getOption(excludeLayerOption).isEmpty();
                    })
                    .collect(Collectors.toList());
        }
        else {
            // Returns the type's own list object rather than a copy, so the context shares it with
            // the program type.
            return layerTypes;
        }
    }
}
