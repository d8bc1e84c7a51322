package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * A custom feature in a harvest file.
 */
public class CustomFeatureComposite extends CompositeProjection {

    /**
     * No fields of its own; all it holds comes from CompositeProjection.
     */
    private static final long serialVersionUID = 1L;

}
