/*
 * Links one expansion run to one expansion resource it used; ExpansionComposite keeps a list of
 * these, and each one points back to its run.
 */
package net.pellenor.expansion;

import net.pellenor.projection.CompositeProjection;

/**
 * An expansion resource as used by one expansion.
 */
public class ExpandedExpansionResourceComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ExpansionComposite expansion;
    private ExpansionResourceComposite expansionResource;

    public void setExpansion(ExpansionComposite expansion) {
        this.expansion = expansion;
    }

    public void setExpansionResource(ExpansionResourceComposite expansionResource) {
        this.expansionResource = expansionResource;
    }
}
