package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * An element, by qualified name, that an expansion is limited to.
 */
public class ExpansionTargetElementComposite extends CompositeProjection {

    /**
     * Declares no fields of its own; the class alone sets this kind apart.
     */
    private static final long serialVersionUID = 1L;

}
