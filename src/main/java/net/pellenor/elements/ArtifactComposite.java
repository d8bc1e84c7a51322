/*
 * A mutable record of one rendered artifact: its target file, its harvest file, its content, its
 * custom insertions, and links to its expander, element instance and feature segments. Every field
 * has a setter, so callers fill it field by field. The element instance and feature segments have
 * setters but no getters.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.expansion.ElementInstanceComposite;
import net.pellenor.expansion.FeatureSegmentComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * One artifact rendered by an expander for an element: its content and the files it goes to.
 */
public class ArtifactComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String artifactFile;
    private String artifactHarvestFile;
    private String content;
    /**
     * Starts as an empty list. setCustomInsertions replaces the list object, not its contents, so
     * a list read earlier through getCustomInsertions no longer reflects the artifact.
     */
    private List<CustomInsertionComposite> customInsertions = new ArrayList<>();
    private ExpanderComposite expander;
    private ElementInstanceComposite elementInstance;
    private List<FeatureSegmentComposite> featureSegments = new ArrayList<>();

    public String getArtifactFile() {
        return artifactFile;
    }

    public void setArtifactFile(String artifactFile) {
        this.artifactFile = artifactFile;
    }

    public String getArtifactHarvestFile() {
        return artifactHarvestFile;
    }

    public void setArtifactHarvestFile(String artifactHarvestFile) {
        this.artifactHarvestFile = artifactHarvestFile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CustomInsertionComposite> getCustomInsertions() {
        return customInsertions;
    }

    public void setCustomInsertions(List<CustomInsertionComposite> customInsertions) {
        this.customInsertions = customInsertions;
    }

    public ExpanderComposite getExpander() {
        return expander;
    }

    public void setExpander(ExpanderComposite expander) {
        this.expander = expander;
    }

    public void setElementInstance(ElementInstanceComposite elementInstance) {
        this.elementInstance = elementInstance;
    }

    /**
     * Replaces the list reference; a null argument is stored as given.
     */
    public void setFeatureSegments(List<FeatureSegmentComposite> featureSegments) {
        this.featureSegments = featureSegments;
    }
}
