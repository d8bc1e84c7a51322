/*
 * A module type belonging to a program type. It names its expandable element, its layer types and
 * its expansion and source directories, all without setters. The component field is plain text and
 * has no getter.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.projection.CompositeProjection;

/**
 * A type of module of a program type, with its root element and directories.
 */
public class ModuleTypeComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String component;
    private ProgramTypeComposite programType;
    private ExpandableElementComposite expandableElement;
    private List<LayerTypeComposite> layerTypes = new ArrayList<>();
    private String expansionDirectory;
    private String sourceDirectory;

    public ProgramTypeComposite getProgramType() {
        return programType;
    }

    public ExpandableElementComposite getExpandableElement() {
        return expandableElement;
    }

    /**
     * Returns the live list, which starts empty, so changes made by callers affect this module
     * type.
     */
    public List<LayerTypeComposite> getLayerTypes() {
        return layerTypes;
    }

    public String getExpansionDirectory() {
        return expansionDirectory;
    }

    public String getSourceDirectory() {
        return sourceDirectory;
    }
}
