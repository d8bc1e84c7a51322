/*
 * Ties one feature to one expander, together with the path of the mapping used for it and the
 * segments the feature contributes. The feature, expander and mapping path have only getters here,
 * so they are filled from outside. The segment list can be read live or replaced as a whole.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.ExpanderComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * The part of a feature for one expander: its mapping and the segments it injects.
 */
public class ExpanderFeatureComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private FeatureComposite feature;
    private ExpanderComposite expander;
    private String mappingPath;
    private List<FeatureSegmentComposite> featureSegments = new ArrayList<>();

    public FeatureComposite getFeature() {
        return feature;
    }

    public ExpanderComposite getExpander() {
        return expander;
    }

    public String getMappingPath() {
        return mappingPath;
    }

    public List<FeatureSegmentComposite> getFeatureSegments() {
        return featureSegments;
    }

    public void setFeatureSegments(List<FeatureSegmentComposite> featureSegments) {
        this.featureSegments = featureSegments;
    }
}
