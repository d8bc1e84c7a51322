package net.pellenor.expansion;

import net.pellenor.sys.ParameterContext;
import net.pellenor.sys.TaskResult;

/**
 * Runs the tasks of the expanders: expand, harvest and the information about the expanders.
 */
public interface ExpansionRunner {

	/**
	 * Takes no configuration, so the info task runs without a model or expansion directory.
	 */
	TaskResult<Void> printExpanderInformation();

	TaskResult<Void> expand(ParameterContext<ExpansionConfigurationComposite> expansionConfigurationParameter);

	TaskResult<Void> harvest(ParameterContext<ExpansionConfigurationComposite> expansionConfigurationParameter);
}
