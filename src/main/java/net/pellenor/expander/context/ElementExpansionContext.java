/*
 * Narrows the element-level expansion context to its typed source and Context, and adds the
 * element type whose expansion produced it.
 */
package net.pellenor.expander.context;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public interface ElementExpansionContext<C extends CompositeProjection>
        extends CompositeExpansionContext<C> {

    @Override C getExpansionSource();


    @Override Context getContext();


    ExpandableElementComposite getExpandableElement();

}
