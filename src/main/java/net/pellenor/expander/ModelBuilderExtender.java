package net.pellenor.expander;

import java.util.Map;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ApplicationInstanceExpansionContext;
import net.pellenor.expansion.mapping.ExpanderModelBuilder;
import net.dradarex.util.Options;

/**
 * Extends a model with the application instance scope of the current expansion context.
 */
public class ModelBuilderExtender {
	
	private final CompositeExpansionContext expansionContext;

	
	public ModelBuilderExtender(CompositeExpansionContext expansionContext) {
		this.expansionContext = expansionContext;
	}


	/**
	 * This method adds ApplicationInstance versions of the application to the model.
	 * Please use addApplicationInstanceScope(ExpanderModelBuilder model) if available
	 *
	 * @param model the model
	 */
	public void addApplicationInstanceScope(final Map<String, Object> model) {
		// Without an application instance context, the model is left unchanged rather than filled
		// with nulls.
		ApplicationInstanceComposite applicationInstanceComposite = getApplicationInstanceComposite();
		if(applicationInstanceComposite != null) {

			model.put("businessLogicSettings", applicationInstanceComposite.getBusinessLogicSettings());
			model.put("globalOptionSettings", applicationInstanceComposite.getGlobalOptionSettings());
			model.put("presentationSettings", applicationInstanceComposite.getPresentationSettings());
			model.put("technicalInfrastructure", applicationInstanceComposite.getTechnicalInfrastructure());

			// These keys are the names that isApplicable and condition expressions use to reach
			// the settings. Renaming any of them breaks existing expressions.
			model.put("applicationInstance", applicationInstanceComposite);
			model.put("application", applicationInstanceComposite.getApplication());
		}
	}

	/**
	 * This method adds ApplicationInstance versions of the application to the model.
	 * @param model the model builder
	 */
	public void addApplicationInstanceScope(final ExpanderModelBuilder model) {
		ApplicationInstanceComposite applicationInstanceComposite = getApplicationInstanceComposite();
		if(applicationInstanceComposite != null) {
			// Must register the same keys as the Map overload so that both kinds of model resolve
			// the same expressions.
			model.addSource("businessLogicSettings", applicationInstanceComposite.getBusinessLogicSettings());
			model.addSource("globalOptionSettings", applicationInstanceComposite.getGlobalOptionSettings());
			model.addSource("presentationSettings", applicationInstanceComposite.getPresentationSettings());
			model.addSource("technicalInfrastructure", applicationInstanceComposite.getTechnicalInfrastructure());
			model.addSource("applicationInstance", applicationInstanceComposite);
			model.addSource("application", applicationInstanceComposite.getApplication());
		}
	}

	/**
	 * Returns the current ApplicationInstance, or null if no ApplicationInstance found.
	 * @return the current ApplicationInstance, or null if no ApplicationInstance found
	 */
	private ApplicationInstanceComposite getApplicationInstanceComposite() {
		Options.Option<ApplicationInstanceExpansionContext> applicationInstanceExpansionContext = expansionContext.getContext().getContext(ApplicationInstanceExpansionContext.class);
		if(applicationInstanceExpansionContext.isDefined()) {
			return applicationInstanceExpansionContext.getValue().getApplicationInstanceComposite();
		}
		return null;
	}

}
