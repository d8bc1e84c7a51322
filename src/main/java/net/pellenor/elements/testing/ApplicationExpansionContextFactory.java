/*
 * Builds an application expansion context for tests by first creating an expansion configuration
 * context from an empty configuration composite, then building the application context on top of
 * the Context it produces. It then attaches a generated test program and fixed expansion and
 * source directories.
 */
package net.pellenor.elements.testing;

import java.io.File;

import net.pellenor.context.ExpansionContextFactory;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ApplicationExpansionContext;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.expansion.testing.ExpansionConfigurationExpansionContextFactory;
import net.pellenor.sys.Context;

public class ApplicationExpansionContextFactory implements ExpansionContextFactory<ApplicationComposite, ApplicationExpansionContext> {
	@Override
	public ApplicationExpansionContext newExpansionContext(ApplicationComposite application, Context context) {
		ExpansionConfigurationExpansionContext expansionConfigurationExpansionContext = new ExpansionConfigurationExpansionContextFactory()
				.newExpansionContext(new ExpansionConfigurationComposite(), context);
		// The application context is layered on the configuration context so that the program
		// factory can reach the configuration through it.
		context = expansionConfigurationExpansionContext.getContext();

		ApplicationExpansionContext applicationExpansionContext = new ApplicationExpansionContext(application, context);
		// The program is made after the context exists because createProgram reads the application
		// and its configuration from that context.
		applicationExpansionContext.setProgram(new ApplicationTestProgramFactory().createProgram(applicationExpansionContext));
		applicationExpansionContext.setExpansionDirectory(new File("C:/APPLICATION_ROOT"));
		// The source directory ends in the application's short name; a short name of crm gives
		// C:/NSF/workspace/descriptors/applications/crm.
		applicationExpansionContext.setSourceDirectory(new File("C:/NSF/workspace/descriptors/applications/" + application.getShortName()));
		return applicationExpansionContext;
	}
}
