/*
 * Builds a ValueTypeTemplateStore for the component under expansion by scanning its own template
 * directory, then the directory of each component it directly depends on. Each directory is the
 * component's source directory plus vtd/templates/view and the subdirectory of the application's
 * view controller technology. Every .stg file directly inside that directory is matched by file
 * name to one of the component's value field types and registered. The current component's source
 * directory comes from its expansion context. A dependency's source directory comes from a module
 * expansion context built for the program module whose element is that component. A component is
 * marked available after its files are registered, even when its directory is missing.
 */
package net.pellenor.expander.valueType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pellenor.elements.ApplicationExpansionContext;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ComponentDependencyComposite;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.elements.ValueFieldTypeComposite;
import net.pellenor.expander.context.ModuleExpansionContext;
import net.pellenor.expander.context.ModuleExpansionContextFactory;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.TechnologyComposite;

/**
 * Create the ValueTypeTemplateStore which is available to this component - which contains
 * all the files for this view controller technology from each dependency.
 */
public class ValueTypeTemplateStoreLoader {

    private final ComponentExpansionContext componentExpansionContext;
    /**
     * Filled by load(); calling load() again rescans and re-registers into this same store.
     */
    private ValueTypeTemplateStore store;

    public ValueTypeTemplateStoreLoader(ComponentExpansionContext componentExpansionContext) {
        this.componentExpansionContext = componentExpansionContext;
        store = new ValueTypeTemplateStore(componentExpansionContext.getComponentComposite());
    }

    public ValueTypeTemplateStore load() {
        // Load the component
        ComponentComposite component = componentExpansionContext.getComponentComposite();
        // Only direct dependencies are scanned; types owned by a dependency's own dependencies
        // still fail the store's availability check.
        loadComponent(component);

        // Load component dependencies
        for (ComponentDependencyComposite componentDependency : component.getComponentDependencys()) {
            loadComponent(componentDependency.getDependsOn());
        }
        return store;
    }

    private void loadComponent(ComponentComposite vftComponent) {
        List<Path> templateFiles = findAllTemplateFiles(vftComponent);

        for (Path templateFile : templateFiles) {
            // Each file must map to a value field type of the component whose directory holds it;
            // an unmatched file aborts the whole load.
            ValueFieldTypeComposite vft = findMatchingValueFieldType(templateFile, vftComponent);
            ValueTypeTemplate valueTypeTemplate = new ValueTypeTemplate(templateFile.toFile());
            store.registerTemplate(vft, valueTypeTemplate);
        }

        store.registerAvailableComponent(vftComponent);
    }


    private List<Path> findAllTemplateFiles(ComponentComposite vftComponent) {
        Path templateDir = getTemplateDirectory(vftComponent);
        // A missing directory yields no templates, yet loadComponent still marks the component
        // available.
        if(Files.notExists(templateDir))
            return Collections.emptyList();
        // A depth of 1 limits the search to entries directly inside the directory, so .stg files
        // in subfolders are not found.
        try( Stream<Path> paths = Files.find(templateDir,
                1, (path, attr) -> path.getFileName().toString().endsWith(".stg")) ) {
            return paths.collect(Collectors.toList());
        } catch (IOException e) {
            throw new ExpansionException("Failed to read "+templateDir+" for valueFieldType templates", e);
        }
    }

    private Path getTemplateDirectory(ComponentComposite vftComponent) {
        // The view controller always comes from the application of the component under expansion,
        // so dependencies are scanned for that same technology.
        ApplicationInstanceComposite applicationInstance = componentExpansionContext.getComponentComposite().getApplication().getApplicationInstance();
        TechnologyComposite viewController = applicationInstance.getPresentationSettings().getViewController();

        File componentSourceDir = new File(getSourceDirectory(vftComponent));

        return componentSourceDir.toPath().
                resolve("vtd/templates/view").resolve(viewController.getSubdir());
    }

    private ValueFieldTypeComposite findMatchingValueFieldType(Path path, ComponentComposite vftComponent) {
        // The name is lowercased and then stripped of .stg, so Date.stg becomes date. replace
        // removes every occurrence of .stg, not only the extension.
        String filename = path.getFileName().toString().toLowerCase().replace(".stg", "");

        return vftComponent.getValueFieldTypes().stream().filter(vft -> matchesFilename(filename, vft)).findAny().
                    orElseThrow(() ->  new ExpansionException("Found valueFieldType template file "+path+
                            ", which was not mapped to any ValueFieldType in the component. " +
                            "Expected one of "+ printValueFieldTypes(vftComponent.getValueFieldTypes())));
    }

    private boolean matchesFilename(String filename, ValueFieldTypeComposite vft) {
        // Matches, ignoring case, either the short name or the full type. findAny takes any one
        // match when several qualify.
        return vft.getName().toLowerCase().equals(filename) ||
                vft.getFullType().toLowerCase().equals(filename);
    }

    private String printValueFieldTypes(List<ValueFieldTypeComposite> valueFieldTypes) {
        return "[" + valueFieldTypes.stream().map(ValueFieldTypeComposite::getName).collect(Collectors.joining(", ")) + "]" ;
    }

    private String getSourceDirectory(ComponentComposite component) {
        // Compared with equals; the component under expansion uses its context's source directory
        // directly.
        if(component.equals(componentExpansionContext.getComponentComposite())) {
            return componentExpansionContext.getSourceDirectory().toString();
        } else {
            ApplicationExpansionContext programExpansionContext = componentExpansionContext.getApplicationExpansionContext();
            ProgramComposite program = programExpansionContext.getProgram();
            // Scans the program's modules for one whose element equals the component, building a
            // new factory and context for each lookup.
            for (ModuleComposite module : program.getModules()) {
                if(module.getModuleElement().equals(component)) {
                    ModuleExpansionContextFactory moduleExpansionContextFactory = new ModuleExpansionContextFactory();
                    ModuleExpansionContext<CompositeProjection> moduleExpansionContext =
                            moduleExpansionContextFactory.newExpansionContext(module, programExpansionContext.getContext());
                    return moduleExpansionContext.getSourceDirectory().toString();
                }
            }
        }
        // Reached when no module holds the component, for example a dependency that is not among
        // the program's modules.
        throw new IllegalStateException("Cannot find module for " + component);
    }
}
