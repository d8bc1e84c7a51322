/*
 * Holds one segment's content with the anchor it hooks to, its expander feature, its artifact and
 * its options, which getOption reads with a fallback.
 */
package net.pellenor.expansion;

import java.util.Map;

import net.pellenor.elements.AnchorComposite;
import net.pellenor.elements.ArtifactComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * One segment of a feature, to be injected at an anchor of an artifact.
 */
public class FeatureSegmentComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private AnchorComposite anchorHook;
    private String content;
    private ExpanderFeatureComposite expanderFeature;
    private ArtifactComposite artifact;
    /**
     * Kept as the map passed in, not copied; it may stay null, which getOption treats as having no
     * options.
     */
    private Map<String, Object> options;

    public AnchorComposite getAnchorHook() {
        return anchorHook;
    }

    public void setAnchorHook(AnchorComposite anchorHook) {
        this.anchorHook = anchorHook;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExpanderFeatureComposite getExpanderFeature() {
        return expanderFeature;
    }

    public void setExpanderFeature(ExpanderFeatureComposite expanderFeature) {
        this.expanderFeature = expanderFeature;
    }

    public void setArtifact(ArtifactComposite artifact) {
        this.artifact = artifact;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    /**
     * Gives the default only when there is no map or the key is absent: with options
     * {indent=null}, getOption("indent", "  ") returns null, not the default.
     */
    public Object getOption(String optionName, Object defaultValue) {
        return options != null && options.containsKey(optionName) ? options.get(optionName) : defaultValue;
    }
}
