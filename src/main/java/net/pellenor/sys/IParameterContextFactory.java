package net.pellenor.sys;

/**
 * Wraps values in parameter contexts that share one context.
 */
public interface IParameterContextFactory {

	<V> ParameterContext<V> construct(V value);
}
