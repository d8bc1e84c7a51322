/*
 * Walks one element definition and its child definitions depth-first, submitting expansion or
 * harvest jobs for every composite the goal filter accepts. The constructor decides, from the
 * element kind and the surrounding context, which predicate the ArtifactExpanderFactory uses to
 * accept expanders. run builds an expansion context for one composite and submits its artifact
 * jobs and additional steps to the job manager. It then creates a runner per child definition and
 * runs it on every child instance read from this composite, passing this composite's context down.
 */
package net.pellenor.expander.orchestration;

import java.util.List;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.elements.DataElementExpansionContext;
import net.pellenor.elements.DataProjectionComposite;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.expander.AdditionalExpansionStep;
import net.pellenor.expander.AdditionalExpansionStepRunner;
import net.pellenor.expander.ArtifactExpander;
import net.pellenor.expander.ArtifactExpanderRunner;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expander.ExpansionJobManager;
import net.pellenor.expander.context.ElementExpansionContext;
import net.pellenor.expander.context.ElementExpansionContextFactory;
import net.pellenor.expander.context.ModuleExpansionContext;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expander.harvest.ArtifactHarvester;
import net.pellenor.expansion.ExpansionTask;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

public class ElementExpansionRunner<C extends CompositeProjection> {

	private final Context context;
	private final ExpandableElementComposite expandableElement;
	private final ExpansionConfigurationContext expansionConfigurationContext;
	private final ElementExpansionContextFactory<C> expansionContextFactory;
	private final ExpansionGoalFilter expansionGoalFilter = new ExpansionGoalFilter();
	private final ArtifactExpanderFactory artifactExpanderFactory;
	private final ExpansionStepFactory expansionStepFactory;
	
	
	public ElementExpansionRunner(ExpandableElementComposite expandableElement, Context context) {
		this.expandableElement = expandableElement;
		this.context = context;

		// Reads the value without an isDefined check, so the context must carry an
		// ExpansionConfigurationContext.
		this.expansionConfigurationContext = context
				.getContext(ExpansionConfigurationContext.class).getValue();
		
		this.expansionContextFactory = new ElementExpansionContextFactory<>(expandableElement);
		this.artifactExpanderFactory = new ArtifactExpanderFactory(this.expansionConfigurationContext,
				expandableElement);
		this.expansionStepFactory = new ExpansionStepFactory(this.expansionConfigurationContext, expandableElement);
		
		
		// The filter is chosen by the element's data reference. Data elements and data projections
		// get their details-only rules, and elements nested under a data element check the
		// enclosing data element. Everything else checks only layer and technology.
		String expandableElementName = expandableElement.getDataRef().toString();
		if (expandableElementName.equals("elements::DataElement")) {
			this.artifactExpanderFactory.setExpanderFilter(this::isValidDataElementExpander);
		} else if (expandableElementName.equals("elements::DataProjection")) {
			this.artifactExpanderFactory.setExpanderFilter(this::isValidDataProjectionExpander);
		} else if (context
				.getContext(DataElementExpansionContext.class).isDefined()) {
			this.artifactExpanderFactory.setExpanderFilter(this::isValidDataElementChildExpander);
		} else {			
			this.artifactExpanderFactory.setExpanderFilter(this::hasValidLayerAndTechnology);
		}
		
	}
	

	public void run(C composite) {
		ElementExpansionContext<C> expansionContext = this.expansionContextFactory.newExpansionContext(composite, this.context);

		// A rejected branch stops here, so neither this composite nor any descendant is expanded.
		if (! this.expansionGoalFilter.isValidExpansionTargetBranch(expansionContext)) {
			return;
		}
		
		ExpansionJobManager jobManager = this.expansionConfigurationContext.getJobManager();
		// A valid branch whose composite is not itself a target still recurses into its children
		// below.
		if (this.expansionGoalFilter.isValidExpansionTarget(expansionContext)) {
			List<ArtifactExpander> artifactExpanders = this.artifactExpanderFactory.createArtifactExpanders(expansionContext);
			// Any task other than EXPAND submits the harvester, which reads the artifacts back
			// instead of generating them.
			if (this.expansionConfigurationContext.getExpansionTask() == ExpansionTask.EXPAND) {
				jobManager.submit(new ArtifactExpanderRunner()::run, artifactExpanders);
			} else {
				jobManager.submit(new ArtifactHarvester()::run, artifactExpanders);
			}
			
			// Additional steps are submitted for both tasks.
			List<AdditionalExpansionStep> additionalExpansionSteps = this.expansionStepFactory.createExpansionSteps(expansionContext);
			jobManager.submit(new AdditionalExpansionStepRunner()::run, additionalExpansionSteps);
					
		}
		
		ElementChildRetriever elementChildRetriever = new ElementChildRetriever(expansionContext);
		List<ExpandableElementComposite> childElements = elementChildRetriever.getChildElements(this.expandableElement);

		for (ExpandableElementComposite childElement : childElements) {
			// Child definitions that have their own dedicated runner are left to it and not walked
			// here.
			if (ExpansionRunners.hasSpecificExpansionRunner(childElement,
					this.expansionConfigurationContext)) {
				// skip childElement
			} else {
				// The child runner receives this composite's context, so the child's filters look
				// up module, program and data-element contexts in it.
				ElementExpansionRunner<CompositeProjection> elementExpansionRunner = new ElementExpansionRunner<>(childElement, expansionContext.getContext());
				List<CompositeProjection> childInstances = elementChildRetriever.getChildInstancesOfType(childElement, expansionContext.getExpansionSource());
				childInstances.forEach(elementExpansionRunner::run);
			}
		}
	}


	private boolean hasValidLayerAndTechnology(ArtifactExpander artifactExpander) {
		CompositeExpansionContext<?> expansionContext = artifactExpander.getExpansionContext();
		// An expander whose layer type is not among the context's layer types is rejected before
		// technologies are checked.
		if (! expansionContext.getLayerTypes().contains(artifactExpander.getExpanderComposite().getLayerType())) {
			return false;
		}
		Options.Option<ModuleExpansionContext<?>> moduleExpansionContext = context.getContext(ModuleExpansionContext.class);
		// Technology is matched against the enclosing module when one is in the context. Otherwise
		// it is matched against the program, whose context must then be present.
		if(moduleExpansionContext.isDefined()) {
			ModuleComposite module = moduleExpansionContext.getValue().getModule();
			return module.getTechnologies().contains(artifactExpander.getExpanderComposite().getTechnology());
		} else {
			Options.Option<ProgramExpansionContext<?>> programExpansionContext = context.getContext(ProgramExpansionContext.class);
			ProgramComposite program = programExpansionContext.getValue().getProgram();
			return program.getTechnologies().contains(artifactExpander.getExpanderComposite().getTechnology());
		}
	}

	
	private boolean isValidDataElementExpander(ArtifactExpander artifactExpander) {
		DataElementComposite dataElement = (DataElementComposite) artifactExpander.getExpansionContext().getExpansionSource();
		// A data element marked isDetailsOnly gets no expanders at all. Only the option's presence
		// counts.
		if(dataElement.getOption("isDetailsOnly").isDefined()) {
			return false;
		}
		return this.hasValidLayerAndTechnology(artifactExpander);
	}
	
	
	private boolean isValidDataElementChildExpander(ArtifactExpander artifactExpander) {
		DataElementExpansionContext dataElementExpansionContext = context
				.getContext(DataElementExpansionContext.class).getValue();
		DataElementComposite dataElement = dataElementExpansionContext.getDataElementComposite();
		// Applies the same rule as for the data element itself, through the enclosing data element
		// context, to its nested elements.
		if (dataElement.getOption("isDetailsOnly").isDefined()) {
			return false;
		}
		return this.hasValidLayerAndTechnology(artifactExpander);
	}
	
	

	private boolean isValidDataProjectionExpander(ArtifactExpander artifactExpander) {
		DataProjectionComposite dataProjection = (DataProjectionComposite) artifactExpander.getExpansionContext().getExpansionSource();
		// For a details-only data element, only ProjectionPojoExpander on the projection named
		// "details" survives. A projection "summary" of that element gets no expanders, and the
		// layer and technology check still applies.
		if (dataProjection.getDataElement().getOption("isDetailsOnly").isDefined()) {
			String expanderName = artifactExpander.getExpanderComposite().getQualifiedName();
			return expanderName.equals("net.pellenor.expander.common.projection.ProjectionPojoExpander")
				&& dataProjection.getName().equals("details") 
				&& this.hasValidLayerAndTechnology(artifactExpander);
		}
		return this.hasValidLayerAndTechnology(artifactExpander);
	}
}
