/*
 * Composite form of an expansion resource, which ExpansionMain maps from an ExpansionResourceTree
 * with its classpath URL as the source. It carries the version, expanders, features and additional
 * expansion steps. Data resources have no field here, because their composites go into the data
 * registry. Getters return the live lists.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * An expansion resource: its expanders, features and additional expansion steps.
 */
public class ExpansionResourceComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String version;
    private List<ExpanderComposite> expanders = new ArrayList<>();
    private List<FeatureComposite> features = new ArrayList<>();
    private List<AdditionalExpansionStepComposite> additionalExpansionSteps = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public List<ExpanderComposite> getExpanders() {
        return expanders;
    }

    public List<FeatureComposite> getFeatures() {
        return features;
    }

    public List<AdditionalExpansionStepComposite> getAdditionalExpansionSteps() {
        return additionalExpansionSteps;
    }
}
