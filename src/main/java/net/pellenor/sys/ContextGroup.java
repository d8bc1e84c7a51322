package net.pellenor.sys;

/**
 * Marker for one group of context information; a Context is a chain of them.
 */
public interface ContextGroup {
}
