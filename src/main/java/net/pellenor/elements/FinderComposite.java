/*
 * A finder of a data element, holding a back reference to that element, read through
 * getDataElement, with no setter.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A finder of a data element.
 */
public class FinderComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private DataElementComposite dataElement;

    public DataElementComposite getDataElement() {
        return dataElement;
    }
}
