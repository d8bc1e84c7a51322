/*
 * Links one module element of the model to its module type, its program and its technologies, with
 * plain getters and setters that do no checks.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.ModuleTypeComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.TechnologyComposite;

/**
 * A module of a program: a module element of the model with its module type.
 */
public class ModuleComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ModuleTypeComposite type;
    private CompositeProjection moduleElement;
    private ProgramComposite program;
    /**
     * Starts empty; setTechnologies replaces the list object, null included, and the getter
     * returns that same object.
     */
    private List<TechnologyComposite> technologies = new ArrayList<>();

    public ModuleTypeComposite getType() {
        return type;
    }

    public void setType(ModuleTypeComposite type) {
        this.type = type;
    }

    public CompositeProjection getModuleElement() {
        return moduleElement;
    }

    public void setModuleElement(CompositeProjection moduleElement) {
        this.moduleElement = moduleElement;
    }

    public ProgramComposite getProgram() {
        return program;
    }

    /**
     * Sets only this side: the program's module list is not updated, so the two must be kept in
     * step separately.
     */
    public void setProgram(ProgramComposite program) {
        this.program = program;
    }

    public List<TechnologyComposite> getTechnologies() {
        return technologies;
    }

    public void setTechnologies(List<TechnologyComposite> technologies) {
        this.technologies = technologies;
    }
}
