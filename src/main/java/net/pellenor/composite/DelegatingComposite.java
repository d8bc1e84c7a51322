package net.pellenor.composite;

/**
 * A composite that stands for a model of another type, which templates see in its place.
 */
public interface DelegatingComposite<T> {

    /**
     * The model that templates see in place of this composite.
     */
    T getModel();
}
