/*
 * Builds a component expansion context for tests on top of a full application context chain. It
 * attaches the matching module from the application's test program, or builds one if none matches,
 * then sets fixed directories and an empty value type template store.
 */
package net.pellenor.elements.testing;

import java.io.File;

import net.pellenor.context.ExpansionContextFactory;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.expander.valueType.ValueTypeTemplateStore;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.sys.Context;

public class ComponentExpansionContextFactory implements ExpansionContextFactory<ComponentComposite, ComponentExpansionContext> {

	@Override
	public ComponentExpansionContext newExpansionContext(ComponentComposite component, Context context) {
		ApplicationComposite application = component.getApplication();
		// Only the Context of the new application context is kept; it becomes the base for the
		// component context.
		context = new ApplicationExpansionContextFactory().newExpansionContext(application, context).getContext();

		ComponentExpansionContext componentExpansionContext = new ComponentExpansionContext(component, context);
		// The module is looked up after construction because getModule reads the application
		// context and component through the new component context.
		componentExpansionContext.setModule(getModule(componentExpansionContext));
		String componentName = component.getName();
		componentExpansionContext.setExpansionDirectory(new File("C:/COMPONENT_ROOT"));
		// A component named orders gets the source directory
		// C:/NSF/workspace/descriptors/components/orders.
		componentExpansionContext.setSourceDirectory(new File("C:/NSF/workspace/descriptors/components/" + componentName));
		componentExpansionContext.setValueTypeTemplateStore(ValueTypeTemplateStore.emptyStore(component));
		return componentExpansionContext;
	}

	private ModuleComposite getModule(ComponentExpansionContext expansionContext) {
		ProgramComposite program = expansionContext.getApplicationExpansionContext().getProgram();
		for (ModuleComposite module : program.getModules()) {
			// Matches on equality of the module's element with this component; the first match
			// wins.
			if (module.getModuleElement().equals(expansionContext.getComponentComposite())) {
				return module;
			}
		}
		// Reached only when no module of the program matches, for example when the component is
		// not among the application's components.
		return new ApplicationTestProgramFactory().createModule(expansionContext);
	}
}
