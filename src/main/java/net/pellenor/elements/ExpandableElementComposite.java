/*
 * Describes an expandable element type through its parent element, its container field name, its
 * expansion context class, its canonical type name and its extendable flag. It also holds a method
 * handle, the only field with a setter here.
 */
package net.pellenor.elements;

import java.lang.invoke.MethodHandle;

import net.pellenor.projection.CompositeProjection;

/**
 * A type of element that expanders can be written for, with where its instances are found.
 */
public class ExpandableElementComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String component;
    private ExpandableElementComposite parentElement;
    private String containerField;
    private String expansionContextClass;
    private String elementTypeCanonicalName;
    private boolean isExtendable;
    /**
     * Transient, so it is not serialized and reads back as null after deserialization; set it
     * again with setContainerGetter before use.
     */
    private transient MethodHandle containerGetter;

    public ExpandableElementComposite getParentElement() {
        return parentElement;
    }

    public String getContainerField() {
        return containerField;
    }

    public String getExpansionContextClass() {
        return expansionContextClass;
    }

    public String getElementTypeCanonicalName() {
        return elementTypeCanonicalName;
    }

    public MethodHandle getContainerGetter() {
        return containerGetter;
    }

    public void setContainerGetter(MethodHandle containerGetter) {
        this.containerGetter = containerGetter;
    }

    public boolean getIsExtendable() {
        return isExtendable;
    }
}
