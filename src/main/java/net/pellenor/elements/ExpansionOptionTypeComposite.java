package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * The type of an expansion option; its name is the option name.
 */
public class ExpansionOptionTypeComposite extends CompositeProjection {

    /**
     * Keep unchanged unless the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

}
