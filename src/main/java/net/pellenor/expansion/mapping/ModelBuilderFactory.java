/*
 * Collects the named objects that mapping expressions can refer to into one mutable map, then
 * returns it or passes it to a model builder. Each for* entry point fills the map from a different
 * source: an artifact expander, a feature expander, an artifact path, an extra expansion step or a
 * bare context. The add* helpers store values under fixed keys or under a key derived from a
 * source's data class name. Entries build up across calls on one instance, and a later put
 * replaces an earlier one with the same key, so the order of the add calls decides which value an
 * expression sees.
 */
package net.pellenor.expansion.mapping;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.composite.DelegatingComposite;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.context.SubExpansionContext;
import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ApplicationExpansionContext;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.AdditionalExpansionStep;
import net.pellenor.expander.ArtifactExpander;
import net.pellenor.expander.ArtifactFeatureExpander;
import net.pellenor.expander.ArtifactPathModelBuilder;
import net.pellenor.expander.ClassBuilder;
import net.pellenor.expander.context.ModuleExpansionContext;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.ExpansionResourceComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;
import net.dradarex.util.StringUtil;

public class ModelBuilderFactory {
  /**
   * The forIsApplicable, forAdditionalExpansionStep and forExpansionContext methods return this
   * map itself, so later changes to this factory show through in maps already handed out.
   */
  private Map<String, Object> sources = new HashMap<>();

	/**
	 * Fills the same entries as forArtifactExpander except artifactName, and returns the raw map
	 * instead of a builder.
	 */
	public Map<String, Object> forIsApplicable(ArtifactExpander artifactExpander) {
		addHelpers();
		addExpansionResource((artifactExpander.getExpanderComposite().getExpansionResource()));
		addExpander(artifactExpander.getExpanderComposite());
		addExpansionContext(artifactExpander.getExpansionContext());
		return sources;
	}

	public ExpanderModelBuilder forArtifactExpander(ArtifactExpander artifactExpander) {
		addHelpers();
		addExpansionResource(artifactExpander.getExpanderComposite().getExpansionResource());
		addExpander(artifactExpander.getExpanderComposite());
		addExpansionContext(artifactExpander.getExpansionContext());
		addArtifactName(artifactExpander);
		// The builder is created and given the sources only after all entries are in place.
		ExpanderModelBuilder modelBuilder = new ExpanderModelBuilder(artifactExpander.getExpanderComposite());
		modelBuilder.addSources(sources);
		return modelBuilder;
	}
	
	public ExpanderFeatureModelBuilder forArtifactFeatureExpander(ArtifactFeatureExpander artifactFeatureExpander) {
		ExpanderFeatureComposite expanderFeature = artifactFeatureExpander.getExpanderFeature();
		ArtifactExpander artifactExpander = artifactFeatureExpander.getArtifactExpander();
		// Starts from the expander's feature mapping scope, and the expansionResource entry from
		// that scope is then replaced by the feature's own resource.
		sources.putAll(artifactExpander.getFeatureMappingScope());
		addExpansionResource(expanderFeature.getFeature().getExpansionResource());
		addExpanderFeature(expanderFeature);
		ExpanderFeatureModelBuilder modelBuilder = new ExpanderFeatureModelBuilder(artifactFeatureExpander.getExpanderFeature());
		modelBuilder.addSources(sources);
		return modelBuilder;
	}

	public ArtifactPathModelBuilder forArtifactPath(ExpanderComposite expanderComposite, CompositeExpansionContext<?> expansionContext) {
		// Unlike addExpansionContext, this adds no ancestors, program or module entries; it adds
		// the program context's expansion source and the application instance instead.
		sources.put("expansionContext", expansionContext);
		sources.put("expansionSource", expansionContext.getExpansionSource());
		addExpansionSource(expansionContext.getExpansionSource());
		Context context = expansionContext.getContext();

		Options.Option<ProgramExpansionContext> programExpansionContext = context.getContext(ProgramExpansionContext.class);
		if (programExpansionContext.isDefined()) {
			addExpansionSource(programExpansionContext.getValue().getExpansionSource());
		}
		Options.Option<ApplicationExpansionContext> applicationExpansionContext = context.getContext(ApplicationExpansionContext.class);
		if (applicationExpansionContext.isDefined()) {
			// Going through addExpansionSource also puts the application and its four settings
			// entries.
			addExpansionSource(applicationExpansionContext.getValue().getApplicationComposite().getApplicationInstance());
		}
		return createArtifactPathModelBuilder(expanderComposite, expansionContext);
	}

	public Map<String, Object> forAdditionalExpansionStep(AdditionalExpansionStep expansionStep) {
		addHelpers();
		// The step's resource is keyed by its data class name through addExpansionSource, not
		// stored under "expansionResource".
		addExpansionSource(expansionStep.getExpansionStepComposite().getExpansionResource());
		addExpansionStep(expansionStep.getExpansionStepComposite());
		addExpansionContext(expansionStep.getExpansionContext());
		return sources;
	}

	public Map<String, Object> forExpansionContext(CompositeExpansionContext<?> expansionContext) {
		addExpansionContext(expansionContext);
		return sources;
	}

	private ArtifactPathModelBuilder createArtifactPathModelBuilder(ExpanderComposite expanderComposite, CompositeExpansionContext<?> expansionContext) {
		ArtifactPathModelBuilder artifactPathModelBuilder = new ArtifactPathModelBuilder(expanderComposite, expansionContext);
		artifactPathModelBuilder.addSources(sources);
		return artifactPathModelBuilder;
	}

	public void addHelpers() {
	  sources.put("classBuilder", new ClassBuilder());
  }

	public void addExpansionResource(ExpansionResourceComposite expansionResource) {
	  sources.put("expansionResource", expansionResource);
  }

	public void addExpander(ExpanderComposite expander) {
	  sources.put("expander", expander);
  }

	public void addExpanderFeature(ExpanderFeatureComposite expanderFeature) {
	  sources.put("feature", expanderFeature.getFeature());
	  sources.put("expanderFeature", expanderFeature);
  }

	public void addExpansionStep(AdditionalExpansionStepComposite expansionStep) {
	  sources.put("expansionStep", expansionStep);
  }

	public void addExpansionContext(CompositeExpansionContext<?> expansionContext) {
	  sources.put("expansionContext", expansionContext);
	  sources.put("expansionSource", expansionContext.getExpansionSource());
	  // Ancestors are added before the context's own source, so when both derive the same key, the
	  // current source replaces the ancestor's.
	  addAncestors(expansionContext);
	  addExpansionSource(expansionContext.getExpansionSource());
		Context context = expansionContext.getContext();
		Options.Option<ProgramExpansionContext> programExpansionContext = context.getContext(ProgramExpansionContext.class);
		if (programExpansionContext.isDefined()) {
			// program and module are added only when the context chain defines them; otherwise any
			// earlier entries for those keys stay.
			sources.put("program", programExpansionContext.getValue().getProgram());
		}
		Options.Option<ModuleExpansionContext> moduleExpansionContext = context.getContext(ModuleExpansionContext.class);
		if (moduleExpansionContext.isDefined()) {
			sources.put("module", moduleExpansionContext.getValue().getModule());
		}
  }

	private void addExpansionSource(CompositeProjection expansionSource) {
		// The key is the data class name with its first letter lowercased, e.g. a class name
		// "Customer" gives "customer"; for a DelegatingComposite, "customer" maps to the wrapped
		// model and "customerWrapper" to the composite itself.
		String elementType = StringUtil.firstToLowerCase(expansionSource.getDataRef().getClassName());
		if (expansionSource instanceof DelegatingComposite) {
			sources.put(elementType, ((DelegatingComposite<?>)expansionSource).getModel());
			sources.put(elementType+"Wrapper", expansionSource);
		} else {
			sources.put(elementType, expansionSource);	
		}
	  // An application instance also exposes its application and four settings objects under fixed
	  // keys, which replace any earlier values for those keys.
	  if (expansionSource instanceof ApplicationInstanceComposite) {
		  ApplicationInstanceComposite applicationInstance = (ApplicationInstanceComposite) expansionSource;
		  sources.put("application", applicationInstance.getApplication());
		  sources.put("businessLogicSettings", applicationInstance.getBusinessLogicSettings());
		  sources.put("globalOptionSettings", applicationInstance.getGlobalOptionSettings());
		  sources.put("presentationSettings", applicationInstance.getPresentationSettings());
		  sources.put("technicalInfrastructure", applicationInstance.getTechnicalInfrastructure());
	  }
  }

	private void addAncestors(CompositeExpansionContext<?> expansionContext) {
		// The method recurses to the root before adding, so sources are put from the farthest
		// ancestor inward and a nearer ancestor wins a key clash; the context's own source is not
		// added here.
		if (expansionContext instanceof SubExpansionContext) {
			CompositeExpansionContext<?> parentExpansionContext = ((SubExpansionContext<?>)expansionContext).getParentExpansionContext();
			addAncestors(parentExpansionContext);
			addExpansionSource(parentExpansionContext.getExpansionSource());
		}
		if (expansionContext instanceof ApplicationExpansionContext) {
			// The source of an application expansion context must be an ApplicationComposite, or
			// this cast throws ClassCastException.
			addExpansionSource(((ApplicationComposite) expansionContext.getExpansionSource()).getApplicationInstance());
		}
  }

	private void addArtifactName(ArtifactExpander artifactExpander) {
	  sources.put("artifactName", artifactExpander.getArtifactName());
  }
}
