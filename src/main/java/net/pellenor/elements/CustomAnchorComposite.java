package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A custom anchor of an artifact, where custom code is kept.
 */
public class CustomAnchorComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ExpanderComposite expander;

    /**
     * Set-only; nothing in this class reads the expander back.
     */
    public void setExpander(ExpanderComposite expander) {
        this.expander = expander;
    }
}
