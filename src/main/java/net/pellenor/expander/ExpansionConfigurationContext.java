package net.pellenor.expander;

import java.util.List;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpansionComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionTask;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.sys.ContextGroup;

/**
 * Context group that exposes the expansion configuration and its derived state to the expansion
 * steps.
 */
public interface ExpansionConfigurationContext extends ContextGroup, CompositeExpansionContext<ExpansionConfigurationComposite> {
	/**
	 * Returns the {@link ExpansionConfigurationComposite}.
	 * @return the {@link ExpansionConfigurationComposite}
	 */
	public ExpansionConfigurationComposite getExpansionConfigurationComposite();
	
	/**
	 * Returns the current expansion phase.
	 * @return the current phase
	 */
	public String getPhase();
	
	/**
	 * Returns the {@link ExpansionTask} instance.
	 * @return the {@link ExpansionTask} instance
	 */
	public ExpansionTask getExpansionTask();
	
	/**
	 * Returns the {@link ExpansionJobManager}.
	 * @return the {@link ExpansionJobManager}
	 */
	public ExpansionJobManager getJobManager();
	
	/**
	 * Returns the list of expanders configured in the {@link ExpansionConfigurationComposite}.
	 * @return the list of expanders
	 */
	public List<ExpanderComposite> getExpanders();
	
	/**
	 * Returns the expansion root element.
	 * @return the expansion root element
	 */
	public ExpansionComposite getExpansion();
	
	/**
	 * Returns the current feature list.
	 * @return the current feature list
	 */
	public List<FeatureComposite> getFeatures();
	
	/**
	 * Returns the current additionalExpansionStep list.
	 * @return the current additionalExpansionStep list
	 */
	public List<AdditionalExpansionStepComposite> getAdditionalExpansionSteps();
}
