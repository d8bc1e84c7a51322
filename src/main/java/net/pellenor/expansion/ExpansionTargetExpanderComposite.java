package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * An expander pattern that an expansion is limited to.
 */
public class ExpansionTargetExpanderComposite extends CompositeProjection {

    /**
     * Adds no state; the class itself is what marks this kind of composite.
     */
    private static final long serialVersionUID = 1L;

}
