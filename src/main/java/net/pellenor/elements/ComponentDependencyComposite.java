package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A dependency of a component on another component.
 */
public class ComponentDependencyComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ComponentComposite component;
    /**
     * component is the dependent side; dependsOn is the component it needs.
     */
    private ComponentComposite dependsOn;

    public ComponentComposite getDependsOn() {
        return dependsOn;
    }
}
