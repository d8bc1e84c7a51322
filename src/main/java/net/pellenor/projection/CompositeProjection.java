package net.pellenor.projection;

import java.io.Serializable;

import net.pellenor.sys.DataRef;

/**
 * Base of every composite: a named element of the model or of the expansion data, with the data
 * reference it is known by. Reading the XML files sets the data reference; a composite created in
 * code is known by its name and class.
 */
public abstract class CompositeProjection implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;

    protected DataRef dataRef;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataRef getDataRef() {
        if (dataRef == null) {
            // With no data reference read, a new one is built on every call, so two calls never
            // return the same object; e.g. a LibraryComposite named "core" gets class name
            // "Library".
            return new DataRef(0L, name == null ? "" : name, "", "", getClass().getSimpleName().replaceAll("Composite$", ""));
        }
        return dataRef;
    }

    @Override
    public String toString() {
        // Shows the data reference when there is one, else the name.
        return getClass().getSimpleName() + "(" + (dataRef != null ? dataRef : name) + ")";
    }
}
