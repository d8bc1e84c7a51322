/*
 * Builds an application instance expansion context for tests by first building the full
 * application context chain for the instance's application, then creating the instance context on
 * that chain and copying the application's expansion and source directories onto it.
 */
package net.pellenor.elements.testing;

import net.pellenor.context.ExpansionContextFactory;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ApplicationExpansionContext;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ApplicationInstanceExpansionContext;
import net.pellenor.sys.Context;

public class ApplicationInstanceExpansionContextFactory implements ExpansionContextFactory<ApplicationInstanceComposite, ApplicationInstanceExpansionContext> {
	@Override
	public ApplicationInstanceExpansionContext newExpansionContext(ApplicationInstanceComposite applicationInstance, Context context) {
		ApplicationComposite application = applicationInstance.getApplication();
		// Only the resulting Context is kept; the application context itself is fetched back from
		// it below.
		context = new ApplicationExpansionContextFactory().newExpansionContext(application, context).getContext();

		ApplicationInstanceExpansionContext applicationInstanceExpansionContext = new ApplicationInstanceExpansionContext(applicationInstance, context);

		// Expects the application context to be findable in the chain built above; getValue is
		// called without checking.
		ApplicationExpansionContext applicationExpansionContext = context.getContext(ApplicationExpansionContext.class).getValue();
		// Both directories are copied so the instance resolves paths exactly as its application
		// does.
		applicationInstanceExpansionContext.setExpansionDirectory(applicationExpansionContext.getExpansionDirectory());
		applicationInstanceExpansionContext.setSourceDirectory(applicationExpansionContext.getSourceDirectory());
		return applicationInstanceExpansionContext;
	}
}
