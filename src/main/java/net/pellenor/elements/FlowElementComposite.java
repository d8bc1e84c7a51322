/*
 * A flow element holding a component back reference, which has no getter, and a package name read
 * through getPackageName.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A flow element of a component.
 */
public class FlowElementComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ComponentComposite component;
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
