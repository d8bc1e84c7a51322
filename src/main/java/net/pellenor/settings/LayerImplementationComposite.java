package net.pellenor.settings;

import net.pellenor.projection.CompositeProjection;

/**
 * An implementation of a layer, chosen by its condition.
 */
public class LayerImplementationComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * Evaluated against a model's sources; a broken condition makes isApplicable throw.
     */
    private String condition;

    public String getCondition() {
        return condition;
    }
}
