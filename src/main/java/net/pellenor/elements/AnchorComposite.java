package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A named anchor in an artifact that feature segments hook into.
 */
public class AnchorComposite extends CompositeProjection {

    /**
     * Keep unchanged unless the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

}
