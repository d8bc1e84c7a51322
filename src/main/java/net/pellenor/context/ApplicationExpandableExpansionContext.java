/*
 * Deprecated marker for an expansion context that can return the context of its application
 * instance composite.
 */
package net.pellenor.context;

import net.pellenor.elements.ApplicationInstanceComposite;

@Deprecated
public interface ApplicationExpandableExpansionContext<APP_CONTEXT extends CompositeExpansionContext<ApplicationInstanceComposite>> {
    APP_CONTEXT getApplicationInstanceExpansionContext();
}
