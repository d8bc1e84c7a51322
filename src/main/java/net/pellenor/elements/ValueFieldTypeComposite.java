/*
 * A value field type of a component, giving its full type and value class as plain text. It has
 * getters but no setters.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A value field type of a component.
 */
public class ValueFieldTypeComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ComponentComposite component;
    private String fullType;
    private String valueClass;

    public ComponentComposite getComponent() {
        return component;
    }

    public String getFullType() {
        return fullType;
    }

    public String getValueClass() {
        return valueClass;
    }
}
