package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * The type of a feature.
 */
public class FeatureTypeComposite extends CompositeProjection {

    /**
     * Holds nothing beyond CompositeProjection; the class identifies the kind.
     */
    private static final long serialVersionUID = 1L;

}
