/*
 * Decides whether an expander may run for a module or a program by requiring both its layer type
 * and its technology to be present there. Each public overload pairs a layer check with a
 * technology check and short-circuits, so the technology check runs only when the layer check
 * passes. Everything is static and holds no state.
 */
package net.pellenor.expander.orchestration;

import net.pellenor.elements.ExpanderComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.settings.TechnologyComposite;

/**
 * Utility to filter off of the layer + technology.
 */
public class LayerTechnologyFilter {

    /**
     * Both checks must pass: if the module type lists the expander's layer but the module lacks
     * its technology, the result is false.
     */
    public static boolean hasValidLayerAndTechnology(final ExpanderComposite expander, final ModuleComposite module) {
        return isLayerIncludedInModule(expander.getLayerType(), module)
                && isTechnologyIncludedInModule(expander.getTechnology(), module);
    }

    /**
     * Layers are taken from the module's type, so every module of that type accepts the same
     * layers.
     */
    private static boolean isLayerIncludedInModule(final LayerTypeComposite layerType, final ModuleComposite module) {
        // if a layer is not selected for this module type, then return false.
        return module.getType().getLayerTypes().contains(layerType);
    }

    /**
     * Technologies are taken from the module instance itself, so two modules of one type can
     * accept different expanders.
     */
    private static boolean isTechnologyIncludedInModule(final TechnologyComposite technology, final ModuleComposite module) {
        return module.getTechnologies().contains(technology);
    }

    /**
     * Same rule as the module overload, applied to the program's type layers and the program's own
     * technologies.
     */
    public static boolean hasValidLayerAndTechnology(final ExpanderComposite expander, final ProgramComposite program) {
        return isLayerIncludedInProgram(expander.getLayerType(), program)
                && isTechnologyIncludedInProgram(expander.getTechnology(), program);
    }

    private static boolean isLayerIncludedInProgram(final LayerTypeComposite layerType, final ProgramComposite program) {
        // if a layer is not selected for this program type, then return false.
        return program.getType().getLayerTypes().contains(layerType);
    }

    /**
     * Membership is decided by the collection's contains, so the match depends on how the
     * technology composites compare as equal.
     */
    private static boolean isTechnologyIncludedInProgram(final TechnologyComposite technology, final ProgramComposite program) {
        return program.getTechnologies().contains(technology);
    }
}
