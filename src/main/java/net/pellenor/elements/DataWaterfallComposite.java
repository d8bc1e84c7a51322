package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A waterfall of a data element.
 */
public class DataWaterfallComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * Back link to the owning data element; it has no getter here.
     */
    private DataElementComposite dataElement;
}
