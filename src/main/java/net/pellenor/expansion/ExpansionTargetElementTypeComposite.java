package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * An element type that an expansion is limited to.
 */
public class ExpansionTargetElementTypeComposite extends CompositeProjection {

    /**
     * No fields of its own; only its class distinguishes it from other composites.
     */
    private static final long serialVersionUID = 1L;

}
