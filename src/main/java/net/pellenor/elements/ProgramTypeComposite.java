/*
 * A program type naming its root expandable element, its layer types in a list that starts empty,
 * and its expansion and source directories, all without setters. Unlike ModuleTypeComposite, it
 * has no link to a program type.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.projection.CompositeProjection;

/**
 * A type of program, with its root element, layers and directories.
 */
public class ProgramTypeComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String component;
    private ExpandableElementComposite rootExpandableElement;
    private List<LayerTypeComposite> layerTypes = new ArrayList<>();
    private String expansionDirectory;
    private String sourceDirectory;

    public ExpandableElementComposite getRootExpandableElement() {
        return rootExpandableElement;
    }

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
