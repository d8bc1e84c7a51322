/*
 * Links a program element of the model to its program type, its modules, its technologies and its
 * expansion configuration, with plain accessors that do no checking.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.ProgramTypeComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.TechnologyComposite;

/**
 * A program: a program element of the model with its program type and modules.
 */
public class ProgramComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ProgramTypeComposite type;
    private CompositeProjection programElement;
    /**
     * Starts empty and is returned live; setModules swaps the whole list and sets no module's
     * program, so each module's back-reference must be set through ModuleComposite.setProgram
     * separately.
     */
    private List<ModuleComposite> modules = new ArrayList<>();
    private List<TechnologyComposite> technologies = new ArrayList<>();
    private ExpansionConfigurationComposite expansionConfiguration;

    public ProgramTypeComposite getType() {
        return type;
    }

    public void setType(ProgramTypeComposite type) {
        this.type = type;
    }

    public CompositeProjection getProgramElement() {
        return programElement;
    }

    public void setProgramElement(CompositeProjection programElement) {
        this.programElement = programElement;
    }

    public List<ModuleComposite> getModules() {
        return modules;
    }

    public void setModules(List<ModuleComposite> modules) {
        this.modules = modules;
    }

    public List<TechnologyComposite> getTechnologies() {
        return technologies;
    }

    public void setTechnologies(List<TechnologyComposite> technologies) {
        this.technologies = technologies;
    }

    /**
     * Write-only here: no getter in this class reads the configuration back.
     */
    public void setExpansionConfiguration(ExpansionConfigurationComposite expansionConfiguration) {
        this.expansionConfiguration = expansionConfiguration;
    }
}
