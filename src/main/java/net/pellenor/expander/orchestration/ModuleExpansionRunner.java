package net.pellenor.expander.orchestration;

import java.util.List;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.expander.AdditionalExpansionStep;
import net.pellenor.expander.AdditionalExpansionStepRunner;
import net.pellenor.expander.ArtifactExpander;
import net.pellenor.expander.ArtifactExpanderRunner;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expander.ExpansionJobManager;
import net.pellenor.expander.context.ModuleExpansionContext;
import net.pellenor.expander.context.ModuleExpansionContextFactory;
import net.pellenor.expander.harvest.ArtifactHarvester;
import net.pellenor.expansion.ExpansionTask;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public class ModuleExpansionRunner {

    private final Context context;
    private final ExpansionConfigurationContext expansionConfigurationContext;
    /**
     * Kept stateless, so one instance can serve every module this runner handles.
     */
    private final ExpansionGoalFilter expansionGoalFilter = new ExpansionGoalFilter();
    private final ModuleExpansionContextFactory expansionContextFactory = new ModuleExpansionContextFactory();

    public ModuleExpansionRunner(final Context context) {
        this.context = context;
        // Read once at construction, so a runner reused across modules sees the same
        // configuration.
        this.expansionConfigurationContext = context.getContext(ExpansionConfigurationContext.class).getValue();
    }

    public void run(final ModuleComposite module) {
        final ModuleExpansionContext<CompositeProjection> expansionContext = this.expansionContextFactory.newExpansionContext(module, this.context);

        // make sure that this module is included in the expansion goal
        if (!this.expansionGoalFilter.isValidExpansionTargetBranch(expansionContext)) {
            // Uses the branch check, not the target check, so a module holding a targeted element
            // is still descended into even if it is not expanded itself.
            return;
        }


        // when harvesting without "harvest.force", skip base components and modules marked "harvest.skip"
        if (this.expansionConfigurationContext.getExpansionTask() == ExpansionTask.HARVEST
                && this.expansionConfigurationContext.getExpansionSource().getExpansionSettings().getOption("harvest.force").isEmpty()) {
            // Only modules whose element carries options can be marked. Any other module is
            // harvested even without "harvest.force".
            final CompositeProjection moduleElement = expansionContext.getModule().getModuleElement();
            if (moduleElement instanceof CompositeWithOptions) {
                if (((CompositeWithOptions) moduleElement).getOption("isBaseComponent").isDefined()
                        || ((CompositeWithOptions) moduleElement).getOption("harvest.skip").isDefined()) {
                    // Skips the module's children as well as the module itself.
                    return;
                }
            }
    }

        // if the current element is a target for the expansion goal then process
        if (this.expansionGoalFilter.isValidExpansionTarget(expansionContext)) {
            // Children are processed next, whether or not the module itself was a target.
            runModuleExpansion(expansionContext);
        }

        // Children come from the module type's expandable element. Each child type is expanded
        // once per instance found in this module.
        final ElementChildRetriever elementChildRetriever = new ElementChildRetriever(expansionContext);

        // Every element inside the module is also a target for this method
        // Need to check these sub elements that do not have a specific expansion runner.
        for (final ExpandableElementComposite childElement : elementChildRetriever.getChildElements(module.getType().getExpandableElement())) {
            // elements with a specific expansion runner are not processed here
            if (!ExpansionRunners.hasSpecificExpansionRunner(childElement, this.expansionConfigurationContext)) {

                // One runner per child element type, shared by all of that type's instances.
                final ElementExpansionRunner<CompositeProjection> elementExpansionRunner =
                        new ElementExpansionRunner<>(
                                childElement,
                                expansionContext.getContext());

                // Get all values for this element and the module
                // the expansion context of the module is getting all things in the module.  need to find all things in the child.
                final List<CompositeProjection> childInstances = elementChildRetriever.getChildInstancesOfType(childElement, expansionContext.getExpansionSource());

                // for each instance of this element execute the runner.
                childInstances.forEach(elementExpansionRunner::run);
            }
        }
    }

    /**
     * Run expansion for a module.
     *
     * @param expansionContext the expansion context for the module
     */
    private void runModuleExpansion(final ModuleExpansionContext<CompositeProjection> expansionContext) {

        final ModuleComposite module = expansionContext.getModule();
        final ExpandableElementComposite expandableElement = module.getType().getExpandableElement();

        // Work is handed to the job manager, so expansion may run after this method returns, and
        // its ordering is up to the manager.
        final ExpansionJobManager jobManager = this.expansionConfigurationContext.getJobManager();
        final ArtifactExpanderFactory artifactExpanderFactory = new ArtifactExpanderFactory(this.expansionConfigurationContext, expandableElement);
        final ExpansionStepFactory expansionStepFactory = new ExpansionStepFactory(this.expansionConfigurationContext, expandableElement);

        // filter to ensure that the layer and technology is valid
        artifactExpanderFactory.setExpanderFilter(
                artifactExpander -> (
                        expansionContext.getLayerTypes().contains(artifactExpander.getExpanderComposite().getLayerType())
                                && module.getTechnologies().contains(artifactExpander.getExpanderComposite().getTechnology())
                )
        );

        // Keeps only expanders whose layer is in the context's layer types and whose technology
        // the module lists.
        final List<ArtifactExpander> artifactExpanders = artifactExpanderFactory.createArtifactExpanders(expansionContext);

        // Run the artifact expanders for the module.
        if (this.expansionConfigurationContext.getExpansionTask() == ExpansionTask.EXPAND) {
            // Only EXPAND writes artifacts. Any other task, HARVEST among them, goes to the
            // harvester.
            jobManager.submit(new ArtifactExpanderRunner()::run, artifactExpanders);
        } else {
            jobManager.submit(new ArtifactHarvester()::run, artifactExpanders);
        }

        final List<AdditionalExpansionStep> additionalExpansionSteps = expansionStepFactory.createExpansionSteps(expansionContext);
        // The extra steps are submitted after the expanders, but whether they run after them
        // depends on the job manager.
        jobManager.submit(new AdditionalExpansionStepRunner()::run, additionalExpansionSteps);
    }

}
