package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A type of source that expanders write; its artifacts go to its subdirectory.
 */
public class SourceTypeComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * Returned as stored; no path checks happen here.
     */
    private String subdir;

    public String getSubdir() {
        return subdir;
    }
}
