package net.pellenor.sys;

/**
 * Context of the process a task runs in.
 */
public interface ProcessingContext extends ContextGroup {
}
