package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * An extension of the model that adds child elements to an extendable element.
 */
public class ModelExtensionComposite extends CompositeProjection {

    /**
     * Keep unchanged unless the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

}
