/*
 * Holds the mutable state of one expansion run over a single configuration: the fixed
 * configuration, the current phase and task, the per-phase job manager, the cached expander,
 * feature and step lists, and the expansion composite. The runner fills it during setup and then
 * overwrites the phase and job manager before each phase, so readers always see the phase in
 * progress. Consumers read it through the implemented interfaces or look it up in a context with
 * findIn. The three lists start empty until set, while layer types, phase, task, job manager and
 * expansion start null.
 */
package net.pellenor.expansion;

import java.util.Collections;
import java.util.List;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expander.ExpansionJobManager;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

public class ExpansionConfigurationExpansionContext
	implements CompositeExpansionContext<ExpansionConfigurationComposite>, ExpansionConfigurationContext {
	private final ExpansionConfigurationComposite expansionConfigurationComposite;
	private Context context;
	/**
	 * Unlike the other lists this has no default, so getLayerTypes returns null until
	 * setLayerTypes is called.
	 */
	private List<LayerTypeComposite> layerTypes;
	private String phase;
	private ExpansionTask expansionTask;
	private ExpansionJobManager jobManager;
	private ExpansionComposite expansion;

	public ExpansionConfigurationExpansionContext(ExpansionConfigurationComposite expansionConfigurationComposite, Context context) {
		this.expansionConfigurationComposite = expansionConfigurationComposite;
		// The stored context is the given one extended with this object, not the given one itself,
		// and getContext returns that extended context.
		this.context = context.extend(this);
	}

	@Override
	public ExpansionConfigurationComposite getExpansionSource() {
		return expansionConfigurationComposite;
	}

	@Override
	public ExpansionConfigurationComposite getExpansionConfigurationComposite() {
		return expansionConfigurationComposite;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Replaces the whole context, so a caller extending it must pass the result of
	 * getContext().extend(...) to keep this object in it.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns an Option, so callers must check that it is defined before taking the value.
	 */
	public static Options.Option<ExpansionConfigurationExpansionContext> findIn(Context context) {
		return context.getContext(ExpansionConfigurationExpansionContext.class);
	}
	/**
	 * Collections.emptyList() is immutable, so callers must not add to these defaults; a real list
	 * comes only through the setters.
	 */
	private List<ExpanderComposite> expanders = Collections.emptyList();

	private List<FeatureComposite> features = Collections.emptyList();

	private List<AdditionalExpansionStepComposite> additionalExpansionSteps = Collections.emptyList();

	@Override
	public String getPhase() {
		return phase;
	}

	/**
	 * Overwritten before each phase, so a value read earlier may be stale by the next phase.
	 */
	public void setPhase(String phase) {
		this.phase = phase;
	}

	@Override
	public ExpansionTask getExpansionTask() {
		return expansionTask;
	}

	public void setExpansionTask(ExpansionTask expansionTask) {
		this.expansionTask = expansionTask;
	}

	@Override
	public ExpansionJobManager getJobManager() {
		return jobManager;
	}

	/**
	 * A fresh job manager is set for every phase, so one phase's jobs never share a manager with
	 * another's.
	 */
	public void setJobManager(ExpansionJobManager jobManager) {
		this.jobManager = jobManager;
	}

	@Override
	public List<ExpanderComposite> getExpanders() {
		return expanders;
	}

	public void setExpanders(List<ExpanderComposite> expanders) {
		this.expanders = expanders;
	}

	@Override
	public ExpansionComposite getExpansion() {
		return expansion;
	}

	public void setExpansion(ExpansionComposite expansion) {
		this.expansion = expansion;
	}

	@Override
	public List<FeatureComposite> getFeatures() {
		return features;
	}

	public void setFeatures(List<FeatureComposite> features) {
		this.features = features;
	}

	@Override
	public List<AdditionalExpansionStepComposite> getAdditionalExpansionSteps() {
		return additionalExpansionSteps;
	}

	public void setAdditionalExpansionSteps(List<AdditionalExpansionStepComposite> additionalExpansionSteps) {
		this.additionalExpansionSteps = additionalExpansionSteps;
	}

	@Override
	public List<LayerTypeComposite> getLayerTypes() {
		return layerTypes;
	}

	@Override
	public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
		this.layerTypes = layerTypes;
	}

	/**
	 * Returns this same object.
	 */
	public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
		return this;
	}

}
