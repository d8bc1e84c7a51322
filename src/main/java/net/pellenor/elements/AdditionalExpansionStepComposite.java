package net.pellenor.elements;

import net.pellenor.expansion.ExpansionResourceComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * An additional expansion step of an expansion resource: the class packageName.name runs for elements of its type in its phase.
 */
public class AdditionalExpansionStepComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    /**
     * packageName and name together name the class that runs for this step.
     */
    private String packageName;
    private String elementTypeName;
    private String phase;
    /**
     * Kept as text; nothing in this class evaluates it.
     */
    private String isApplicable;
    private ExpansionResourceComposite expansionResource;

    public String getPackageName() {
        return packageName;
    }

    public String getElementTypeName() {
        return elementTypeName;
    }

    public String getPhase() {
        return phase;
    }

    public String getIsApplicable() {
        return isApplicable;
    }

    public ExpansionResourceComposite getExpansionResource() {
        return expansionResource;
    }
}
