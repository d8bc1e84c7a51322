/*
 * Records one expansion run: the application instance it ran for, a timestamp and the expansion
 * resources it used, each wrapped in an ExpandedExpansionResourceComposite. Only setters exist,
 * and the Date reference is stored as given.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * One expansion run.
 */
public class ExpansionComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ApplicationInstanceComposite applicationInstance;
    private Date timestamp;
    private List<ExpandedExpansionResourceComposite> expandedExpansionResources = new ArrayList<>();

    public void setApplicationInstance(ApplicationInstanceComposite applicationInstance) {
        this.applicationInstance = applicationInstance;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setExpandedExpansionResources(List<ExpandedExpansionResourceComposite> expandedExpansionResources) {
        this.expandedExpansionResources = expandedExpansionResources;
    }
}
