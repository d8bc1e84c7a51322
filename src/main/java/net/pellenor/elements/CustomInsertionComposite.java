/*
 * Custom code content together with the artifact, custom anchor and custom feature it belongs to.
 * Every link has a setter, but only the content and the custom anchor can be read back here.
 */
package net.pellenor.elements;

import net.pellenor.expansion.CustomFeatureComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * Custom code harvested from an anchor of an artifact, to be put back on the next expansion.
 */
public class CustomInsertionComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ArtifactComposite artifact;
    private String content;
    private CustomAnchorComposite customAnchor;
    private CustomFeatureComposite customFeature;

    /**
     * Only stores the reference; it does not add this insertion to the artifact's own
     * customInsertions list.
     */
    public void setArtifact(ArtifactComposite artifact) {
        this.artifact = artifact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CustomAnchorComposite getCustomAnchor() {
        return customAnchor;
    }

    public void setCustomAnchor(CustomAnchorComposite customAnchor) {
        this.customAnchor = customAnchor;
    }

    public void setCustomFeature(CustomFeatureComposite customFeature) {
        this.customFeature = customFeature;
    }
}
