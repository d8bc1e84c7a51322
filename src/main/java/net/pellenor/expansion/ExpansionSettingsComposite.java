/*
 * Holds the general settings of one expansion: the expansion and model directories, the expansion
 * resources found on the classpath and the options given on the command line. As a
 * CompositeWithOptions it answers option lookups by name, and getOption delegates these to the
 * shared findOption helper with the expansionOptions list. Lists start empty, getters return the
 * live lists, and setters replace them.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.elements.ExpansionOptionComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;

/**
 * Settings of an expansion: its directories, expansion resources and options.
 */
public class ExpansionSettingsComposite extends CompositeProjection implements CompositeWithOptions<ExpansionSettingsComposite> {

    private static final long serialVersionUID = 1L;

    private String expansionDirectory;
    private String modelDirectory;
    private List<ExpansionResourceComposite> expansionResources = new ArrayList<>();
    /**
     * Each option pairs a type that carries the name with a value, which is null for a bare NAME
     * argument.
     */
    private List<ExpansionOptionComposite> expansionOptions = new ArrayList<>();
    private List<?> elementOptions = new ArrayList<>();

    public String getExpansionDirectory() {
        return expansionDirectory;
    }

    public void setExpansionDirectory(String expansionDirectory) {
        this.expansionDirectory = expansionDirectory;
    }

    public String getModelDirectory() {
        return modelDirectory;
    }

    public void setModelDirectory(String modelDirectory) {
        this.modelDirectory = modelDirectory;
    }

    public List<ExpansionResourceComposite> getExpansionResources() {
        return expansionResources;
    }

    public void setExpansionResources(List<ExpansionResourceComposite> expansionResources) {
        this.expansionResources = expansionResources;
    }

    public List<ExpansionOptionComposite> getExpansionOptions() {
        return expansionOptions;
    }

    public void setExpansionOptions(List<ExpansionOptionComposite> expansionOptions) {
        this.expansionOptions = expansionOptions;
    }

    public void setElementOptions(List<?> elementOptions) {
        this.elementOptions = elementOptions;
    }

    @Override
    public ElementOption<ExpansionSettingsComposite> getOption(String name) {
        // The lookup searches the list currently held in expansionOptions, so replacing it with
        // setExpansionOptions changes what is found.
        return CompositeWithOptions.findOption(this, expansionOptions, name);
    }
}
