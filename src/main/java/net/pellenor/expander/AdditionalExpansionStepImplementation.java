package net.pellenor.expander;

import net.pellenor.context.CompositeExpansionContext;

/**
 * Defines an extension point implementation, see {@link AdditionalExpansionStep}.
 * @param <C> A parameterized Context.
 */
public interface AdditionalExpansionStepImplementation<C extends CompositeExpansionContext> {
	/**
	 * Performs the expansion step.
	 * @param expansionContext An instance of context.
	 */
	void run(C expansionContext);
}
