package net.pellenor.settings;

import net.pellenor.projection.CompositeProjection;

/**
 * A library of the prime data.
 */
public class LibraryComposite extends CompositeProjection {

    /**
     * Holds no state of its own; name and data reference come from CompositeProjection.
     */
    private static final long serialVersionUID = 1L;

}
