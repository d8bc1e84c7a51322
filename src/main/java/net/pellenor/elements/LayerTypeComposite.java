package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A layer of a program that artifacts are expanded into; its artifacts go to its subdirectory.
 */
public class LayerTypeComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * Returned as stored; no path checks or normalizing happen here.
     */
    private String subdir;

    public String getSubdir() {
        return subdir;
    }
}
