/*
 * Deprecated marker for an expansion context that can return the context of its component
 * composite.
 */
package net.pellenor.context;

import net.pellenor.elements.ComponentComposite;

@Deprecated
public interface ComponentExpandableExpansionContext<COMP_CONTEXT extends CompositeExpansionContext<ComponentComposite>> {
    COMP_CONTEXT getComponentExpansionContext();
}
