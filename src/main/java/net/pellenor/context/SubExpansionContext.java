package net.pellenor.context;

/**
 * SubExpansionContext holds a reference to a parent expansion context.
 */
public interface SubExpansionContext<PARENTCONTEXT extends CompositeExpansionContext> {
    /**
     * Returns the enclosing context of this one.
     */
    PARENTCONTEXT getParentExpansionContext();
}
