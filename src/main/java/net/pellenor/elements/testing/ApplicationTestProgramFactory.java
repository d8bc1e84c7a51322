/*
 * Builds in-memory program and module descriptions for tests. createProgram makes a program type
 * whose root expandable element is named Application, restricts it to four named layer types in a
 * fixed order, and picks technologies either from all loaded technologies except ANT or from the
 * instance's technology stacks. It then creates one module per application component, each tied to
 * the program and using its technologies. Each program and module build loads a fresh data
 * registry with PrimeDataLoader, so no registry state is shared between calls.
 */
package net.pellenor.elements.testing;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pellenor.concerns.TechnologyResolver;
import net.pellenor.data.PrimeDataLoader;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ApplicationExpansionContext;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.elements.ModuleTypeComposite;
import net.pellenor.elements.ProgramTypeComposite;
import net.pellenor.expansion.DataRegistryComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.settings.TechnologyComposite;

public class ApplicationTestProgramFactory {

	/**
	 * Requires the application to have an instance and the context to hold an expansion
	 * configuration context.
	 */
	public ProgramComposite createProgram(ApplicationExpansionContext expansionContext) {
		ProgramTypeComposite programType = getProgramType();
		ApplicationComposite application = expansionContext.getApplicationComposite();
		ApplicationInstanceComposite applicationInstance = application.getApplicationInstance();
		ExpandableElementComposite expandableElement = getExpandableElement("Application");
		programType.setRootExpandableElement(expandableElement);

		ExpansionConfigurationComposite expansionConfig = expansionContext.getExpansionConfigurationExpansionContext().getExpansionConfigurationComposite();

		DataRegistryComposite dataRegistry = new DataRegistryComposite();
		new PrimeDataLoader().populate(dataRegistry);
		List<LayerTypeComposite> allLayers = dataRegistry.getComposites(LayerTypeComposite.class);
		// Layers come out in the order of the name list, not registry order: a registry holding
		// VIEW_LAYER then ROOT yields ROOT then VIEW_LAYER. Names absent from the registry add
		// nothing, and several registry layers with one name are all kept.
		programType.setLayerTypes(Stream.of("ROOT", "SHARED_LAYER", "CONTROL_LAYER", "VIEW_LAYER")
				.flatMap(name -> allLayers.stream().filter(layer -> layer.getName().equals(name)))
				.collect(Collectors.toList()));

		ProgramComposite program = new ProgramComposite();

		program.setName(application.getName());
		program.setProgramElement(application);
		program.setType(programType);
		// With no technology stacks on the instance, every registry technology except the one
		// named ANT is used; otherwise technologies are resolved from the stacks with an empty
		// first list.
		List<TechnologyComposite> technologies = applicationInstance.getTechnologyStacks().isEmpty()
				? dataRegistry.getComposites(TechnologyComposite.class).stream().filter(tech -> !tech.getName().equals("ANT")).collect(Collectors.toList())
				: TechnologyResolver.resolveTechnologies(Collections.emptyList(), applicationInstance.getTechnologyStacks());

		program.setTechnologies(technologies);
		program.setExpansionConfiguration(expansionConfig);
		// Technologies are set before this line, so each module can copy them from the program;
		// modules follow the order of the components.
		List<ModuleComposite> modules = application.getComponents().stream().map(component -> createModule(component, program)).collect(Collectors.toList());
		program.setModules(modules);
		return program;
	}

	/**
	 * Public entry for building a module when only a component context is at hand; it needs a
	 * program context with a program set.
	 */
	public ModuleComposite createModule(ComponentExpansionContext expansionContext) {
		return createModule(expansionContext.getComponentComposite(), expansionContext.getProgramExpansionContext().getProgram());
	}

	private ModuleComposite createModule(ComponentComposite componentComposite, ProgramComposite program) {
		ModuleTypeComposite moduleType = getModuleType();
		ExpandableElementComposite expandableElement = getExpandableElement("Component");
		// Marks the components collection as the container for component elements.
		expandableElement.setContainerField("components");
		moduleType.setExpandableElement(expandableElement);

		DataRegistryComposite dataRegistry = new DataRegistryComposite();
		new PrimeDataLoader().populate(dataRegistry);
		// Unlike the program type, the module type gets every loaded layer type, unfiltered.
		moduleType.setLayerTypes(dataRegistry.getComposites(LayerTypeComposite.class));

		ModuleComposite module = new ModuleComposite();
		module.setName(componentComposite.getName());
		module.setModuleElement(componentComposite);
		module.setProgram(program);
		module.setType(moduleType);
		// Relies on the program's technologies already being set.
		module.setTechnologies(program.getTechnologies());
		return module;
	}

	private ProgramTypeComposite getProgramType() {
		ProgramTypeComposite programType = new ProgramTypeComposite();
		programType.setComponent("elements");
		programType.setName("TestApplication");
		programType.setProgramFactory("net.pellenor.elements.JeeApplicationFactory");
		return programType;
	}

	private ModuleTypeComposite getModuleType() {
		ModuleTypeComposite moduleType = new ModuleTypeComposite();
		moduleType.setComponent("elements");
		moduleType.setName("TestComponent");
		moduleType.setModuleFactory("net.pellenor.elements.JeeComponentFactory");
		// Paths are templates with dollar-delimited placeholders; nothing here resolves them.
		moduleType.setModelDirectory("$source.rootDirectory$/components/$component.name$");
		moduleType.setSourceDirectory("$source.rootDirectory$/components/$component.name$");
		moduleType.setExpansionDirectory("$program.expansionDirectory$/components/$component.name$");
		return moduleType;
	}

	private ExpandableElementComposite getExpandableElement(String name) {
		ExpandableElementComposite expandableElement = new ExpandableElementComposite();
		expandableElement.setName(name);
		expandableElement.setComponent("elements");
		// Every element made here, including the one named Application, uses the
		// ComponentExpansionContext class name.
		expandableElement.setExpansionContextClass("net.pellenor.elements.ComponentExpansionContext");
		return expandableElement;
	}
}
