/*
 * Offers the two entry points, expand and harvest, which preload the cache, run an
 * ExpansionConfigurationExpansionRunner with the matching task and turn exceptions into error
 * results. The printer is closed on every path out of either method, whether preloading fails, the
 * run throws or it returns. Only expand first populates the system context from the expansion
 * options and may dump the log afterwards.
 */
package net.pellenor.expansion;

import net.pellenor.common.ExpanderProperties;
import net.pellenor.context.SystemContext;
import net.pellenor.expander.out.ExpansionPrinter;
import net.pellenor.expansion.cache.CacheManager;
import net.pellenor.expansion.debug.DumpLog;
import net.pellenor.expansion.runner.ExpansionResultException;
import net.pellenor.sys.ParameterContext;
import net.pellenor.sys.TaskResult;

public class FullCompositeExpansionRunner implements ExpansionRunner {

	public TaskResult<Void> printExpanderInformation() {
		new ExpanderProperties().printExpanderProperties();
		return TaskResult.success();
	}

	public TaskResult<Void> expand(ParameterContext<ExpansionConfigurationComposite> expansionConfigurationParameter) {
		final ExpansionConfigurationComposite expansionConfigurationComposite = expansionConfigurationParameter.getValue();
		// The system context is populated before anything else, and expand later reads the dumpLog
		// flag from it.
		SystemContext.populate(expansionConfigurationComposite.getExpansionSettings().getExpansionOptions());
		CacheManager cacheManager = new CacheManager(expansionConfigurationComposite);
		try {
			// A preload failure is printed, the printer is closed and an error is returned without
			// running any phase.
			cacheManager.loadForExpand();
		} catch (Exception e) {
			ExpansionPrinter.getInstance().println("Cache preloading failed", e);
			ExpansionPrinter.getInstance().close();
			return TaskResult.error();
		}
		TaskResult<Void> taskResult;
		try {
			ExpansionConfigurationExpansionRunner expansionRunner = new ExpansionConfigurationExpansionRunner(expansionConfigurationParameter.getContext());
			expansionRunner.setExpansionConfiguration(expansionConfigurationComposite);
			taskResult = expansionRunner.run(ExpansionTask.EXPAND);
		} catch (ExpansionResultException e) {
			return TaskResult.error();
		} catch (Exception e) {
			ExpansionPrinter.getInstance().println("Expansion error", e);
			return TaskResult.error();
		}
		finally {
			ExpansionPrinter.getInstance().close();
		}
		// Checked only when the run returned a result, error results included, and after the
		// printer has been closed.
		if (SystemContext.getPropertyFlag("expanders.dumpLog", false)) {
			DumpLog.dump();
		}
		return taskResult;
	}

	/**
	 * Unlike expand, this does not populate the system context and never dumps the log.
	 */
	public TaskResult<Void> harvest(ParameterContext<ExpansionConfigurationComposite> expansionConfigurationParameter) {
		final ExpansionConfigurationComposite expansionConfigurationComposite = expansionConfigurationParameter.getValue();
		CacheManager cacheManager = new CacheManager(expansionConfigurationComposite);
		try {
			cacheManager.loadForHarvest();
		} catch (Exception e) {
			ExpansionPrinter.getInstance().println("Cache preloading failed", e);
			ExpansionPrinter.getInstance().close();
			return TaskResult.error();
		}
		TaskResult<Void> taskResult;
		try {
			ExpansionConfigurationExpansionRunner expansionRunner = new ExpansionConfigurationExpansionRunner(expansionConfigurationParameter.getContext());
			expansionRunner.setExpansionConfiguration(expansionConfigurationComposite);
			taskResult = expansionRunner.run(ExpansionTask.HARVEST);
		} catch (ExpansionResultException e) {
			return TaskResult.error();
		} catch (Exception e) {
			ExpansionPrinter.getInstance().println("Harvest error", e);
			return TaskResult.error();
		}
		finally {
			ExpansionPrinter.getInstance().close();
		}
		return taskResult;
	}
}
