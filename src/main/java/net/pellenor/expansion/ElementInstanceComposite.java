/*
 * Records which composite an artifact was rendered for, stored as a plain CompositeProjection so
 * any composite type fits.
 */
package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * The element an artifact was rendered for.
 */
public class ElementInstanceComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private CompositeProjection elementComposite;

    public void setElementComposite(CompositeProjection elementComposite) {
        this.elementComposite = elementComposite;
    }
}
