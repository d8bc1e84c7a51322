/*
 * Holds a feature of the model; its qualified name joins package and composite name, a text the
 * XML mapping context also matches references against through getQualifiedName.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.projection.CompositeProjection;

/**
 * A feature: segments that its expander features inject into the artifacts of expanders.
 */
public class FeatureComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String packageName;
    private FeatureTypeComposite type;
    private String condition;
    private String description;
    /**
     * The getter returns this same list, so changes made by callers change the feature.
     */
    private List<ExpanderFeatureComposite> expanderFeatures = new ArrayList<>();
    private ExpansionResourceComposite expansionResource;

    public String getPackageName() {
        return packageName;
    }

    public FeatureTypeComposite getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }

    public List<ExpanderFeatureComposite> getExpanderFeatures() {
        return expanderFeatures;
    }

    public ExpansionResourceComposite getExpansionResource() {
        return expansionResource;
    }

    /**
     * For package "net.x" and name "audit" this gives "net.x.audit"; a null package gives
     * "null.audit".
     */
    public String getQualifiedName() {
        return packageName + "." + name;
    }
}
