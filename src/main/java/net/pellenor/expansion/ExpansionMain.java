/*
 * Turns command-line arguments into an expansion task. The first argument picks expand, harvest or
 * info, CliParser checks the options, and for expand or harvest an ExpansionConfigurationComposite
 * is assembled and handed to a FullCompositeExpansionRunner. Assembly follows a fixed order.
 * First, every expansionResource.xml on the classpath is read and its data resources are loaded
 * into one DataRegistryComposite. Next the resource trees are mapped to composites, the model XML
 * is read, and programs and modules are derived from the registry's types. Settings, harvest
 * directories and the goal come last, and a single mapping context serves every read.
 */
package net.pellenor.expansion;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Element;

import net.pellenor.cli.CliOption;
import net.pellenor.cli.CliParser;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ExpansionOptionComposite;
import net.pellenor.elements.ExpansionOptionTypeComposite;
import net.pellenor.elements.ModuleTypeComposite;
import net.pellenor.elements.ProgramTypeComposite;
import net.pellenor.mapping.TreeToCompositeMappingContext;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.TechnologyComposite;
import net.pellenor.sys.Context;
import net.pellenor.sys.ParameterContext;
import net.pellenor.sys.TaskResult;
import net.dradarex.util.StringUtil;
import net.dradarex.xml.DocumentReader;

/**
 * Starts an expansion: expand or harvest a model with the expansion resources found on the
 * classpath, or print the expander information. Exits with 0 on success and 1 on error.
 */
public class ExpansionMain {

	/**
	 * Prefix that turns a model file's root tag into a class name; readModel appends the
	 * capitalised tag and Composite to it.
	 */
	private static final String ELEMENTS_PACKAGE = "net.pellenor.elements.";

	public static void main(String[] args) {
		// Exiting also ends the printer's flush thread, which would otherwise keep the JVM alive.
		System.exit(run(args));
	}

	/**
	 * Returns the exit code instead of exiting: 0 only when expand, harvest or info ran and its
	 * TaskResult is not an error, otherwise 1.
	 */
	static int run(String[] args) {
		// With no arguments the task is empty, which matches none of the three tasks.
		String task = args.length > 0 ? args[0] : "";
		boolean isExpansionTask = task.equals("expand") || task.equals("harvest");
		// model and expansion are required only for expand and harvest, so info needs neither.
		CliParser cliParser = new CliParser(args, options(isExpansionTask));
		cliParser.setUsageMessage("ExpansionMain expand|harvest|info",
				"Expand a model with the expansion resources on the classpath, harvest the custom code of its artifacts, or print the expander information.");
		// Option problems are dealt with here, before any runner is created or any file is read.
		cliParser.printAndExitOnIssues();

		FullCompositeExpansionRunner runner = new FullCompositeExpansionRunner();
		TaskResult<Void> result;
		if (task.equals("info")) {
			result = runner.printExpanderInformation();
		} else if (isExpansionTask) {
			ExpansionConfigurationComposite expansionConfiguration;
			// A failure while building the configuration is printed with its stack trace to
			// standard error and yields exit code 1.
			try {
				// Both directories are made absolute first, so getParent in
				// createExpansionConfiguration returns a directory even for a relative argument.
				// For example, new File("model").getParent() is null, but /work/model gives /work.
				expansionConfiguration = createExpansionConfiguration(
						new File(cliParser.getRequiredOption("model")).getAbsoluteFile(),
						new File(cliParser.getRequiredOption("expansion")).getAbsoluteFile(),
						cliParser.getOptionValues("option"), cliParser.getOptionValues("target"),
						cliParser.getOptionValues("targetType"), cliParser.getOptionValues("targetExpander"));
			} catch (Exception e) {
				System.err.println("Failed to read the expansion configuration: " + e.getMessage());
				e.printStackTrace();
				return 1;
			}
			// The configuration reaches the runner wrapped together with an empty context.
			ParameterContext<ExpansionConfigurationComposite> parameter = ParameterContext.withContext(Context.emptyContext(), expansionConfiguration);
			// isExpansionTask admitted only expand and harvest, so anything other than expand here
			// is harvest.
			result = task.equals("expand") ? runner.expand(parameter) : runner.harvest(parameter);
		} else {
			System.err.println("The first argument must be expand, harvest or info, not '" + task + "'");
			return 1;
		}
		return result.isError() ? 1 : 0;
	}

	/**
	 * The four optional options are repeatable per their help text; the first two become required
	 * only for expansion tasks.
	 */
	private static List<CliOption> options(boolean isExpansionTask) {
		return Arrays.asList(
				new CliOption("model", "m", "Model directory", "directory").setRequired(isExpansionTask),
				new CliOption("expansion", "e", "Expansion directory", "directory").setRequired(isExpansionTask),
				new CliOption("option", "o", "Expansion option NAME[=VALUE] (repeatable)", "option"),
				new CliOption("target", "t", "Qualified name of an element to expand (repeatable)", "qualifiedName"),
				new CliOption("targetType", "y", "Element type to expand (repeatable)", "elementType"),
				new CliOption("targetExpander", "x", "Regular expression of the expanders to run (repeatable)", "regex"));
	}

	/**
	 * Builds the configuration from the expansion resources and data on the classpath and the model
	 * in the model directory.
	 */
	static ExpansionConfigurationComposite createExpansionConfiguration(File modelDirectory, File expansionDirectory, List<String> options,
			List<String> targets, List<String> targetTypes, List<String> targetExpanders) throws Exception {
		// The registry and the mapping context are shared by data loading, resource mapping and
		// model reading. Each later step is therefore handed everything the earlier steps put into
		// the registry.
		TreeToCompositeMappingContext mappingContext = new TreeToCompositeMappingContext();
		DataRegistryComposite dataRegistry = new DataRegistryComposite();
		DataResourceLoader dataResourceLoader = new DataResourceLoader(dataRegistry, mappingContext);
		List<ExpansionResourceTree> expansionResourceTrees = new ArrayList<>();
		// One URL per jar or directory that carries an expansionResource.xml, in class-loader
		// order; that order is also the order of the data in the registry.
		List<URL> urls = Collections.list(ExpansionMain.class.getClassLoader().getResources("expansionResource.xml"));
		for (URL url : urls) {
			ExpansionResourceTree expansionResourceTree;
			// The try block closes the stream as soon as the tree has been read.
			try (InputStream inputStream = url.openStream()) {
				expansionResourceTree = new ExpansionResourceXmlReader().importFromFile(inputStream);
			}
			// Each data resource path is resolved inside the jar or directory that holds this
			// expansionResource.xml.
			for (DataResourceTree dataResource : expansionResourceTree.getDataResources()) {
				dataResourceLoader.load(dataResource, jarOrDirectory(url));
			}
			expansionResourceTrees.add(expansionResourceTree);
		}
		List<ExpansionResourceComposite> expansionResources = new ArrayList<>();
		// Mapping starts only after the loop above has loaded the data of every resource, so a
		// resource composite can use data that a later resource brought. Index i pairs each tree
		// with its own URL, which serves as the source.
		for (int i = 0; i < urls.size(); i++) {
			expansionResources.add(mappingContext.toComposite(expansionResourceTrees.get(i), ExpansionResourceComposite.class, urls.get(i).toString(), dataRegistry));
		}

		ExpansionConfigurationComposite expansionConfiguration = new ExpansionConfigurationComposite();
		expansionConfiguration.setDataRegistry(dataRegistry);
		// The model is read after all data is loaded, so it is mapped against the full registry.
		List<CompositeProjection> model = readModel(modelDirectory, mappingContext, dataRegistry);
		// The programs get this configuration while it is only partly filled; settings and goal
		// are set further down.
		expansionConfiguration.setPrograms(createPrograms(model, dataRegistry, expansionConfiguration));
		// Takes the first application instance in model order. An ApplicationComposite stands for
		// its own application instance, other elements are kept as they are, and the result is
		// null when none is found.
		expansionConfiguration.setApplicationInstance(model.stream()
				.flatMap(element -> element instanceof ApplicationComposite ? Stream.of(((ApplicationComposite) element).getApplicationInstance()) : Stream.of(element))
				.filter(element -> element instanceof ApplicationInstanceComposite)
				.map(element -> (ApplicationInstanceComposite) element)
				.findFirst().orElse(null));

		ExpansionSettingsComposite expansionSettings = new ExpansionSettingsComposite();
		expansionSettings.setExpansionDirectory(expansionDirectory.getPath());
		expansionSettings.setModelDirectory(modelDirectory.getPath());
		expansionSettings.setExpansionResources(expansionResources);
		// Each option text becomes one option, e.g. debug=true gives type name debug and value
		// true.
		expansionSettings.setExpansionOptions(options.stream().map(ExpansionMain::createOption).collect(Collectors.toList()));
		expansionConfiguration.setExpansionSettings(expansionSettings);

		ApplicationExpansionSettingsComposite applicationExpansionSettings = new ApplicationExpansionSettingsComposite();
		applicationExpansionSettings.setExpansionDirectory(expansionDirectory.getPath());
		// An application's sources are the model directory named after its short name, its
		// components' sources lie under components/, as the Component module type has them.
		ApplicationDirectoryComposite applicationDirectory = new ApplicationDirectoryComposite();
		// For the model directory /work/shop/model this is /work/shop, and the component directory
		// below becomes /work/shop/model/components.
		applicationDirectory.setHarvestDirectory(modelDirectory.getParent());
		applicationExpansionSettings.getApplicationDirectorys().add(applicationDirectory);
		ComponentDirectoryComposite componentDirectory = new ComponentDirectoryComposite();
		componentDirectory.setHarvestDirectory(new File(modelDirectory, "components").getPath());
		applicationExpansionSettings.getComponentDirectorys().add(componentDirectory);
		expansionConfiguration.setApplicationExpansionSettings(applicationExpansionSettings);
		// Collections.singletonList cannot grow, so nothing can be added to this list through the
		// getter later.
		expansionConfiguration.setModelDirectories(Collections.singletonList(modelDirectory.getPath()));

		ExpansionGoalComposite expansionGoal = new ExpansionGoalComposite();
		// Each given name becomes one target composite; with no arguments the lists stay empty.
		expansionGoal.setExpansionTargetElements(named(targets, ExpansionTargetElementComposite::new));
		expansionGoal.setExpansionTargetElementTypes(named(targetTypes, ExpansionTargetElementTypeComposite::new));
		expansionGoal.setExpansionTargetExpanders(named(targetExpanders, ExpansionTargetExpanderComposite::new));
		expansionConfiguration.setExpansionGoal(expansionGoal);
		return expansionConfiguration;
	}

	/**
	 * The jar that holds the resource, or the directory it lies in.
	 */
	private static File jarOrDirectory(URL url) throws Exception {
		// A jar URL such as jar:file:/libs/res.jar!/expansionResource.xml has the path
		// file:/libs/res.jar!/expansionResource.xml, and the part before the first ! is the jar's
		// file URI.
		if (url.getProtocol().equals("jar")) {
			String path = url.getPath();
			return new File(new URI(path.substring(0, path.indexOf("!"))));
		}
		// Any other URL is treated as a file URL, and the directory holding the resource is
		// returned.
		return new File(url.toURI()).getParentFile();
	}

	/**
	 * Every XML file under the model directory whose root tag names a composite of the elements
	 * package, e.g. "application" for ApplicationComposite; other files are skipped.
	 */
	private static List<CompositeProjection> readModel(File modelDirectory, TreeToCompositeMappingContext mappingContext, DataRegistryComposite dataRegistry) throws Exception {
		List<TreeToCompositeMappingContext.Input> inputs = new ArrayList<>();
		List<Path> files;
		try (Stream<Path> paths = Files.walk(modelDirectory.toPath())) {
			// Walks the whole tree, not just the top level, and sorts the paths so that the model
			// comes out in a stable lexicographic path order.
			files = paths.filter(path -> path.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
		}
		for (Path file : files) {
			// Every .xml file is parsed, even those skipped below, so a malformed XML file
			// anywhere under the model directory fails the whole read.
			Element root = new DocumentReader().readFromFile(file.toFile()).getDocumentElement();
			try {
				// E.g. the root tag application resolves to
				// net.pellenor.elements.ApplicationComposite; a tag without such a class throws
				// ClassNotFoundException, and the file is ignored.
				Class<?> type = Class.forName(ELEMENTS_PACKAGE + StringUtil.firstToUpperCase(root.getTagName()) + "Composite");
				// A class that exists but is not a composite is skipped as well.
				if (CompositeProjection.class.isAssignableFrom(type)) {
					inputs.add(new TreeToCompositeMappingContext.Input(root, type, file.toString()));
				}
			} catch (ClassNotFoundException e) {
				// not a model file
			}
		}
		List<CompositeProjection> model = new ArrayList<>();
		// The inputs from all model files are mapped together in one call with the registry.
		for (Object element : mappingContext.readComposites(inputs, dataRegistry)) {
			model.add((CompositeProjection) element);
		}
		return model;
	}

	/**
	 * One program per model element of each program type's root element type, with one module per
	 * element in the program element's container of each of its module types.
	 */
	private static List<ProgramComposite> createPrograms(List<CompositeProjection> model, DataRegistryComposite dataRegistry,
			ExpansionConfigurationComposite expansionConfiguration) throws Exception {
		List<ProgramComposite> programs = new ArrayList<>();
		// Program types come in registry order, and each one scans the whole model, so a program
		// type whose root element type matches several elements yields one program per element.
		for (ProgramTypeComposite programType : dataRegistry.getComposites(ProgramTypeComposite.class)) {
			for (CompositeProjection element : model) {
				// Compares the element's class name without its Composite suffix, e.g.
				// ApplicationComposite gives Application, with the name of the program type's root
				// expandable element.
				if (!elementType(element).equals(programType.getRootExpandableElement().getName())) {
					continue;
				}
				ProgramComposite program = new ProgramComposite();
				program.setType(programType);
				program.setProgramElement(element);
				program.setName(element.getName());
				// Every program gets all technologies in the registry, and getComposites builds a
				// fresh list on each call.
				program.setTechnologies(dataRegistry.getComposites(TechnologyComposite.class));
				program.setExpansionConfiguration(expansionConfiguration);
				List<ModuleComposite> modules = new ArrayList<>();
				for (ModuleTypeComposite moduleType : dataRegistry.getComposites(ModuleTypeComposite.class)) {
					// Reference comparison: only module types that point to this very program type
					// instance are used.
					if (moduleType.getProgramType() != programType) {
						continue;
					}
					// The container field names the getter, e.g. components gives getComponents.
					// The getter is invoked reflectively and must return a List of composites;
					// otherwise the exception propagates out of createExpansionConfiguration.
					String getter = "get" + StringUtil.firstToUpperCase(moduleType.getExpandableElement().getContainerField());
					for (Object moduleElement : (List<?>) element.getClass().getMethod(getter).invoke(element)) {
						ModuleComposite module = new ModuleComposite();
						module.setType(moduleType);
						module.setModuleElement((CompositeProjection) moduleElement);
						module.setProgram(program);
						module.setName(((CompositeProjection) moduleElement).getName());
						// Each module takes whatever technologies its program was given.
						module.setTechnologies(program.getTechnologies());
						modules.add(module);
					}
				}
				program.setModules(modules);
				programs.add(program);
			}
		}
		return programs;
	}

	private static String elementType(CompositeProjection element) {
		// Strips only a trailing Composite, so FooComposite gives Foo, and a name without that
		// suffix is returned unchanged.
		return element.getClass().getSimpleName().replaceAll("Composite$", "");
	}

	/**
	 * "NAME=VALUE", or "NAME" for an option without a value.
	 */
	private static ExpansionOptionComposite createOption(String text) {
		// Splits at the first equals sign, so a=b=c gives name a and value b=c; without one the
		// value stays null.
		int separator = text.indexOf('=');
		ExpansionOptionTypeComposite optionType = new ExpansionOptionTypeComposite();
		optionType.setName(separator < 0 ? text : text.substring(0, separator));
		ExpansionOptionComposite option = new ExpansionOptionComposite();
		option.setExpansionOptionType(optionType);
		option.setValue(separator < 0 ? null : text.substring(separator + 1));
		return option;
	}

	/**
	 * Creates one composite per name in input order, setting only its name.
	 */
	private static <C extends CompositeProjection> List<C> named(List<String> names, Supplier<C> factory) {
		List<C> composites = new ArrayList<>();
		for (String name : names) {
			C composite = factory.get();
			composite.setName(name);
			composites.add(composite);
		}
		return composites;
	}
}
