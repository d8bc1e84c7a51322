/*
 * Factories that build the expansion context for a composite projection inside an enclosing
 * Context.
 */
package net.pellenor.context;

import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

/**
 * Create `CompositeExpansionContext` for provided `CompositeProjection`.
 */
public interface ExpansionContextFactory<C extends CompositeProjection,
        CONTEXT extends CompositeExpansionContext<? extends C>> {

    /**
     * The returned context may have a source type narrower than C.
     */
    CONTEXT newExpansionContext(
            C composite,
            Context outerContext
    );

}
