/*
 * Runs an expansion task over every program of a configuration. run first builds a fresh context
 * holding cached expanders, features and extra steps, a new expansion composite and an output
 * context that picks the artifact writer, then reads the tracing and skip-phase options. Each
 * program then runs the task's phases in order: every phase gets a new job manager, the program
 * runner is invoked, and the runner waits for the phase result, prints it and writes or deletes
 * expansion.log. The first failing phase stops that program and the whole run, and
 * setExpansionConfiguration must be called before run.
 */
package net.pellenor.expansion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.pellenor.common.GlobPattern;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ProgramTypeComposite;
import net.pellenor.expander.ArtifactFileWriter;
import net.pellenor.expander.ArtifactOperationResult;
import net.pellenor.expander.ArtifactOutputContext;
import net.pellenor.expander.ArtifactSilentWriter;
import net.pellenor.expander.ArtifactWriter;
import net.pellenor.expander.ExpansionMessage;
import net.pellenor.expander.ExpansionTracing;
import net.pellenor.expander.orchestration.ProgramExpansionRunner;
import net.pellenor.expander.out.ExpansionPrinter;
import net.pellenor.expansion.cache.CacheManager;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.expansion.runner.ExpansionJobManagerFactory;
import net.pellenor.projection.ElementOption;
import net.pellenor.sys.Context;
import net.pellenor.sys.TaskResult;

public class ExpansionConfigurationExpansionRunner {
	private final Context context;
	/**
	 * One factory serves the whole run, while a new job manager is drawn from it for each phase.
	 */
	private final ExpansionJobManagerFactory jobManagerFactory = new ExpansionJobManagerFactory();
	private ExpansionConfigurationComposite expansionConfig;
	private ExpansionConfigurationExpansionContext expansionContext;
	/**
	 * Null means no phase is skipped; it is recomputed on every run call.
	 */
	private Pattern skippedPhases;

	public ExpansionConfigurationExpansionRunner(Context context) {
		this.context = context;
	}

	public void setExpansionConfiguration(ExpansionConfigurationComposite expansionConfiguration) {
		this.expansionConfig = expansionConfiguration;
	}

	public TaskResult<Void> run(ExpansionTask expansionTask) {
		// Each run builds a new context from expansionConfig, replacing any context from an
		// earlier run.
		this.expansionContext = getExpansionConfigurationExpansionContext(expansionConfig);
		expansionContext.setExpansionTask(expansionTask);
		// Only the presence of the option is checked; its value is ignored.
		if (expansionConfig.getExpansionSettings().getOption("expanders.traceFeatures").isDefined()) {
			ExpansionTracing.enableTracing();
		}
    	ElementOption<ExpansionSettingsComposite> skipPhase = getOption("skipPhase", expansionContext);
    	// The option value is cast to String and compiled once; a phase is skipped only when the
    	// whole phase name matches, because matches() is used rather than find().
    	skippedPhases = skipPhase.isDefined()?GlobPattern.compilePattern((String) skipPhase.getValue()):null;

		// Programs run in configuration order, and the first error result returns at once, so
		// later programs are not run.
		for (ProgramComposite program : expansionConfig.getPrograms()) {
			TaskResult<Void> taskResult = runPhases(program);
			if (taskResult.isError()) {
				return taskResult;
			}
		}
		return TaskResult.success();
	}

	private TaskResult<Void> runPhases(ProgramComposite program) {
		ProgramTypeComposite programType = program.getType();
		print(program.getProgramElement().getDataRef().toString().toUpperCase() + " (" + programType.getDataRef() + ")");
		// One program runner is created per program and reused for all its phases.
		ProgramExpansionRunner programExpansionRunner = new ProgramExpansionRunner(expansionContext.getContext());
		for (String phase : expansionContext.getExpansionTask().getPhases()) {
			// A skipped phase prints no header, gets no job manager and leaves the previous phase
			// value in the context.
			if (skippedPhases != null && skippedPhases.matcher(phase).matches())
				continue;
			print("--- " + phase + " ----------------------");
			// The phase and job manager are set on the shared context before the program runner
			// runs, because the runner was given that context rather than these values.
			expansionContext.setPhase(phase);
			expansionContext.setJobManager(this.jobManagerFactory.newJobManager());
			programExpansionRunner.run(program);
			// Blocks until the jobs of this phase finish, so phases of a program never overlap.
			ArtifactOperationResult result = expansionContext.getJobManager().waitForResult();
			printExpansionResult(result);
			// The result is printed and logged before this check, so a failing phase still reports
			// its messages before the remaining phases are abandoned.
			if (result.isError()) {
				return TaskResult.error();
			}
		}
		return TaskResult.success();
	}

	private ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext(ExpansionConfigurationComposite expansionConfiguration) {
		ExpansionConfigurationExpansionContext expansionContext = new ExpansionConfigurationExpansionContext(expansionConfiguration, this.context);
		CacheManager cacheManager = new CacheManager(expansionConfiguration);
		// This placeholder phase lasts only through setup and is overwritten by the first phase
		// that runs.
		expansionContext.setPhase("setup-expansion");
		expansionContext.setExpanders(cacheManager.getExpanders());
		expansionContext.setFeatures(cacheManager.getFeatures());
		expansionContext.setAdditionalExpansionSteps(cacheManager.getAdditionalExpansionSteps());
		expansionContext.setExpansion(initExpansionComposite(expansionConfiguration));
		ArtifactOutputContext outputContext = getOutputContext(expansionContext);
		// The output context is added after construction, extending the context that already
		// carries this context object.
		expansionContext.setContext(expansionContext.getContext().extend(outputContext));
		return expansionContext;
	}

	private void print(String message) {
		ExpansionPrinter.getInstance().println(message);
	}

	private ExpansionComposite initExpansionComposite(ExpansionConfigurationComposite expansionConfiguration) {
		ExpansionComposite expansionComposite = new ExpansionComposite();
		ApplicationInstanceComposite applicationInstance = expansionConfiguration.getApplicationInstance();
		if (applicationInstance != null) {
			expansionComposite.setApplicationInstance(applicationInstance);
			// The name comes from the application instance's data reference; without an instance
			// the fixed name "expansion" is used.
			expansionComposite.setName(expansionConfiguration.getApplicationInstance().getDataRef().toString());
		} else {
			expansionComposite.setName("expansion");
		}
		// The timestamp is taken once, at setup, and is shared by all programs and phases of this
		// run.
		expansionComposite.setTimestamp(new Date());
		expansionComposite.setExpandedExpansionResources(getExpandedExpansionResources(expansionConfiguration, expansionComposite));
		return expansionComposite;
	}

	private List<ExpandedExpansionResourceComposite> getExpandedExpansionResources(ExpansionConfigurationComposite expansionConfiguration,
			ExpansionComposite expansionComposite) {
		ArrayList<ExpandedExpansionResourceComposite> expandedExpansionResources = new ArrayList<>();
		// Builds one expanded resource per configured resource, in the configured order, each
		// linked back to the same expansion composite.
		for (ExpansionResourceComposite expansionResource : expansionConfiguration.getExpansionSettings().getExpansionResources()) {
			expandedExpansionResources.add(asExpandedExpansionResource(expansionResource, expansionComposite));
		}
		return expandedExpansionResources;
	}

	private ExpandedExpansionResourceComposite asExpandedExpansionResource(ExpansionResourceComposite expansionResource,
			ExpansionComposite expansionComposite) {
		ExpandedExpansionResourceComposite expandedExpansionResource = new ExpandedExpansionResourceComposite();
		expandedExpansionResource.setExpansionResource(expansionResource);
		expandedExpansionResource.setExpansion(expansionComposite);
		return expandedExpansionResource;
	}

	private ArtifactOutputContext getOutputContext(ExpansionConfigurationExpansionContext expansionContext) {
		ElementOption<?> dryRun = getOption("dryRun", expansionContext);
		ElementOption<?> artifactWriter = getOption("artifactWriter", expansionContext);
		ArtifactOutputContext outputContext = new ArtifactOutputContext();
		// dryRun wins over artifactWriter, which wins over the default file writer; with both
		// options defined, the silent writer is used.
		if (dryRun.isDefined()) {
			outputContext.setArtifactWriter(new ArtifactSilentWriter());
		} else if (artifactWriter.isDefined()) {
			outputContext.setArtifactWriter(getArtifactWriterFromOption(artifactWriter));
		} else {
			outputContext.setArtifactWriter(new ArtifactFileWriter());
		}
		return outputContext;
	}

	private ArtifactWriter getArtifactWriterFromOption(ElementOption<?> artifactWriter) {
		String artifactWriterClassName = (String) artifactWriter.getValue();
		try {
			// The option value must name a class with a public no-argument constructor; any
			// failure, including a ClassCastException when the class is not an ArtifactWriter, is
			// wrapped in an ExpansionException.
			return (ArtifactWriter) Class.forName(artifactWriterClassName).newInstance();
		} catch (Exception e) {
			throw new ExpansionException("Failed to load artifactWriter " + artifactWriterClassName, e);
		}
	}

	private void printExpansionResult(ArtifactOperationResult result) {
		ExpansionPrinter printer = ExpansionPrinter.getInstance();
		if (result.isError()) {
			printer.println("-------------------------------------");
			printer.println("There were expansion errors:");
		}
		// Messages are printed on success as well as on error, each preceded by a separator line.
		for (ExpansionMessage message : result.getMessages()) {
			printer.println("-------------------------------------");
			List<String> printableMessage = message.getPrintableMessage();
			for (String line : printableMessage) {
				printer.println(line);
			}
		}
		Path expansionDirectory = Paths.get(expansionConfig.getExpansionSettings().getExpansionDirectory());
		Path expansionLogFile = expansionDirectory.resolve("expansion.log");
		try {
			if(result.isError()) {
				// No artifact may have been written yet, so the directory may not exist.
				Files.createDirectories(expansionDirectory);
				// Files.write creates or truncates the file, so the log holds only this phase's
				// flattened message lines.
				Files.write(expansionLogFile,
					result.getMessages().stream()
						.flatMap(m -> m.getPrintableMessage().stream())
						.collect(Collectors.toList()));
			}
			else {
				// A successful phase removes any log left by an earlier failed phase.
				Files.deleteIfExists(expansionLogFile);
			}
		} catch (IOException e) {
			// An I/O failure is only printed and does not change the phase result.
			printer.println("Failed to update log file '" + expansionLogFile + "'", e);
		}
	}

	private ElementOption<ExpansionSettingsComposite> getOption(String optionName,
			ExpansionConfigurationExpansionContext expansionContext) {
		// Options are always read from the configuration's expansion settings, never from the
		// context.
		ExpansionSettingsComposite expansionSettings = expansionContext.getExpansionConfigurationComposite().getExpansionSettings();
		return expansionSettings.getOption(optionName);
	}
}
