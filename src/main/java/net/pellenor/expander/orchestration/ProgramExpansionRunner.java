package net.pellenor.expander.orchestration;

import java.util.List;

import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.ModuleTypeComposite;
import net.pellenor.expander.AdditionalExpansionStep;
import net.pellenor.expander.AdditionalExpansionStepRunner;
import net.pellenor.expander.ArtifactExpander;
import net.pellenor.expander.ArtifactExpanderRunner;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expander.ExpansionJobManager;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expander.context.ProgramExpansionContextFactory;
import net.pellenor.expander.harvest.ArtifactHarvester;
import net.pellenor.expansion.ExpansionTask;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public class ProgramExpansionRunner {

    private final Context context;
    private final ExpansionConfigurationContext expansionConfigContext;
    private final ExpansionGoalFilter expansionGoalFilter = new ExpansionGoalFilter();
    private final ProgramExpansionContextFactory expansionContextFactory = new ProgramExpansionContextFactory();

    public ProgramExpansionRunner(final Context context) {
        this.context = context;
        // Read once from the context, so the same configuration is passed on to every module run.
        this.expansionConfigContext = context.getContext(ExpansionConfigurationContext.class).getValue();
    }


    public void run(final ProgramComposite program) {
        // Programs use only the target check, never the branch check, so the program's modules and
        // children are always visited.
        final ProgramExpansionContext<CompositeProjection> expansionContext = this.expansionContextFactory.newExpansionContext(program, this.context);

        // if the current element is a target for the expansion goal then process
        if (this.expansionGoalFilter.isValidExpansionTarget(expansionContext)) {
            // The program's own expansion is submitted before any module runs.
            runProgramExpansion(expansionContext);
        }

        // now that program expansion has been run run the module expansions
        final ModuleExpansionRunner moduleExpansionRunner = new ModuleExpansionRunner(expansionContext.getContext());
        // One module runner is shared by all modules and built from the program's expansion
        // context.
        for (final ModuleComposite module : program.getModules()) {
            moduleExpansionRunner.run(module);
        }

        // Children of the root element whose element belongs to one of the program's module types
        // are left out, because the module runners above already handle them.
        final ElementChildRetriever retriever = new ElementChildRetriever(expansionContext);
        // Get all of the module type that belong to this program type
        final List<ModuleTypeComposite> moduleTypes = retriever.getChildModules(program.getType());

        // Every element inside the program is also a target for this method
        // Need to check these sub elements that do not have a specific expansion runner.
        retriever.getChildElements(program.getType().getRootExpandableElement())
                .stream()
                // filter off any element that is a module
                .filter(childElement -> moduleTypes.stream().noneMatch(moduleType -> moduleType.getExpandableElement().equals(childElement)))
                // elements with a specific expansion runner are not processed here
                .filter(childElement -> !ExpansionRunners.hasSpecificExpansionRunner(childElement, this.expansionConfigContext))
                .forEach(
                        childElement -> {
                            // One runner per child element type, shared by all of that type's
                            // instances in this program.
                            final ElementExpansionRunner<CompositeProjection> elementExpansionRunner =
                                    new ElementExpansionRunner<>(
                                            childElement,
                                            expansionContext.getContext());

                            // Get all values for this element and the program
                            // the expansion context of the program is getting all things in the program.  need to find all things in the child.
                            final List<CompositeProjection> childInstances = retriever.getChildInstancesOfType(childElement, expansionContext.getExpansionSource());

                            // for each instance of this element execute the runner.
                            childInstances.forEach(elementExpansionRunner::run);
                        }
                );
    }

    /**
     * Run all expansion for the program. This includes ArtifactExpanders and AdditionalExpansionSteps.
     *
     * @param expansionContext the expansion context for the program
     */
    private void runProgramExpansion(final ProgramExpansionContext<CompositeProjection> expansionContext) {
        final ProgramComposite program = expansionContext.getProgram();
        final ExpandableElementComposite expandableElement = program.getType().getRootExpandableElement();

        // Submission goes through the job manager, so this method may return before the artifacts
        // are written.
        final ExpansionJobManager jobManager = this.expansionConfigContext.getJobManager();
        final ArtifactExpanderFactory artifactExpanderFactory = new ArtifactExpanderFactory(this.expansionConfigContext, expandableElement);

        // filter to ensure that the layer and technology is valid
        artifactExpanderFactory.setExpanderFilter(
                artifactExpander -> (
                        expansionContext.getLayerTypes().contains(artifactExpander.getExpanderComposite().getLayerType())
                                && program.getTechnologies().contains(artifactExpander.getExpanderComposite().getTechnology())
                )
        );

        // Keeps only expanders whose layer is in the context's layer types and whose technology
        // the program lists.
        final List<ArtifactExpander> artifactExpanders = artifactExpanderFactory.createArtifactExpanders(expansionContext);

        // Run the artifact expanders for the program.
        if (this.expansionConfigContext.getExpansionTask() == ExpansionTask.EXPAND) {
            // Only EXPAND writes artifacts. Any other task goes to the harvester.
            jobManager.submit(new ArtifactExpanderRunner()::run, artifactExpanders);
        } else {
            jobManager.submit(new ArtifactHarvester()::run, artifactExpanders);
        }

        // Steps are matched against the root expandable element's name and the current phase.
        final ExpansionStepFactory expansionStepFactory = new ExpansionStepFactory(this.expansionConfigContext, expandableElement);
        final List<AdditionalExpansionStep> additionalExpansionSteps = expansionStepFactory.createExpansionSteps(expansionContext);

        // create and run runners
        jobManager.submit(new AdditionalExpansionStepRunner()::run, additionalExpansionSteps);
    }
}
