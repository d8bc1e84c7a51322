/*
 * A calculated field linked to a single data projection, read through getDataProjection. This
 * class has no setter for it.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A calculated field.
 */
public class CalculatedFieldComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private DataProjectionComposite dataProjection;

    public DataProjectionComposite getDataProjection() {
        return dataProjection;
    }
}
