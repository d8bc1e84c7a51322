package net.pellenor.expander;

import net.pellenor.context.CompositeExpansionContext;
import net.dradarex.util.IExecutor;

/**
 * Applies the &quot;additional expansion step&quot; for the given source elements and contextual info about the expansion. It is a routing point that is used to perform the actual expansion step related to the given definition.
 */
public class AdditionalExpansionStepRunner implements IExecutor<AdditionalExpansionStep> {
	@Override
	public void run(AdditionalExpansionStep expansionStep) {
		// A fresh implementation instance is created by reflection on every run.
		AdditionalExpansionStepImplementation<CompositeExpansionContext>
				implementation = expansionStep.getImplementation();

		implementation.run(expansionStep.getExpansionContext());
	}
}
