package net.pellenor.expander;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.pellenor.common.ExpanderProperties;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ElementInstanceComposite;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.FeatureSegmentComposite;
import net.pellenor.expansion.mapping.ExpanderModelBuilder;
import net.pellenor.expansion.mapping.ModelBuilderFactory;
import net.pellenor.expansion.runner.TemplateRenderingFailedException;
import net.pellenor.feature.FeatureHookExtractor;
import net.pellenor.feature.FeatureInjector;
import net.pellenor.feature.FeatureLoader;
import net.pellenor.template.TemplateHelper;
import net.pellenor.template.TemplateResource;
import net.pellenor.template.TemplateResourcePool;
import net.dradarex.util.StringUtil;

/**
 * Captures the source element definitions of an expander composite and related options.
 * Compiles a model of the source element definitions based on the concrete expander, to be used to render the artifact template.
 */
public class ArtifactExpander {
	private final ExpanderComposite expanderComposite;
	private final CompositeExpansionContext<?> expansionContext;
	private final HashSet<String> renderErrors = new HashSet<>();
	private Map<String, Object> expanderModel;
	private ExpanderModelBuilder expanderModelBuilder;
	private String artifactName;
	private Map<String, Object> featureMappingScope;

	public ArtifactExpander(ExpanderComposite expanderComposite, CompositeExpansionContext<?> expansionContext) {
		this.expanderComposite = expanderComposite;
		this.expansionContext = expansionContext;

		validateState();
	}

	/**
	 * Checks that the expansion source matches the element type expected by the expander, unless it accepts any type.
	 */
	private void validateState() {
		String expectedTypeName = expanderComposite.getElementTypeName();

		// The type "any" turns off the source type check.
		if (expectedTypeName.equals("any")) {
			return;
		}

		// The source's simple class name minus its "Composite" suffix must equal the expected
		// type, e.g. "DataElementComposite" against "DataElement".
		String actualTypeName = StringUtil.withoutSuffix(
				expansionContext.getExpansionSource().getClass().getSimpleName(), "Composite");

		if (!actualTypeName.equals(expectedTypeName)) {
			throw new IllegalStateException("ExpanderComposite '" + expanderComposite.getQualifiedName() +
					"' expects '" + expectedTypeName + "' elementTypeName, but '" + actualTypeName +
					"' was provided instead.");
		}
	}

	public CompositeExpansionContext<?> getExpansionContext() {
		return expansionContext;
	}

	/**
	 * Builds an artifact and parses the artifact content to extract features.
	 * @return An initialized composite of type Artifact.
	 */
	public ArtifactComposite getArtifact() {
		ArtifactComposite artifactComposite = new ArtifactComposite();
		artifactComposite.setName(getArtifactName());
		artifactComposite.setExpander(expanderComposite);
		artifactComposite.setElementInstance(getElementInstance());

		// Feature models copy the base model, so it has to exist before the features are rendered.
		getModel(); // Build the base model before rendering features
		List<ExpanderFeatureComposite> expanderFeatures = FeatureLoader.getExpanderFeatures(expanderComposite);
		List<FeatureSegmentComposite> featureSegments = getFeatureSegments(expanderFeatures);
		artifactComposite.setFeatureSegments(featureSegments);

		// Segments are linked back to the artifact before the content is built from them.
		for (FeatureSegmentComposite featureSegment : featureSegments) {
			featureSegment.setArtifact(artifactComposite);
		}
		artifactComposite.setContent(getContentWithFeatures(featureSegments));

		return artifactComposite;
	}

	private ElementInstanceComposite getElementInstance() {
		ElementInstanceComposite elementInstanceComposite =
				new ElementInstanceComposite();
		elementInstanceComposite.setElementComposite(expansionContext.getExpansionSource());

		return elementInstanceComposite;
	}

	/**
	 * @return the contents of the generated artifact, without any #feature sections (or their contents).
	 */
	public String getContentWithoutFeatures() {
		return getContentWithFeatures(Collections.emptyList());
	}

	public String getContentWithExpanderFeatures(List<ExpanderFeatureComposite> allExpanderFeatures) {
		return getContentWithFeatures(getFeatureSegments(allExpanderFeatures));
	}

	private List<FeatureSegmentComposite> getFeatureSegments(List<ExpanderFeatureComposite> expanderFeatures) {
		List<FeatureSegmentComposite> featureSegments = new ArrayList<>();
		for (ExpanderFeatureComposite expanderFeature : expanderFeatures) {
			ArtifactFeatureExpander artifactFeatureExpander =
					new ArtifactFeatureExpander(expanderFeature, this);

			if (artifactFeatureExpander.isApplicable()) {
				String featureContent = artifactFeatureExpander.getContent();

				FeatureHookExtractor hookExtractor = new FeatureHookExtractor();
				List<FeatureSegmentComposite> segments = hookExtractor.extractSegments(featureContent);
				registerFeatureSegments(expanderFeature, segments);

				featureSegments.addAll(segments);
			}
		}

		return featureSegments;
	}

	private void registerFeatureSegments(
			ExpanderFeatureComposite expanderFeature,
			List<FeatureSegmentComposite> segments) {
		for (FeatureSegmentComposite segment : segments) {
			segment.setExpanderFeature(expanderFeature);
		}

		// The feature composite is shared between expanders, so its segment list is copied,
		// extended and replaced while holding its lock.
		synchronized (expanderFeature) {
			List<FeatureSegmentComposite> expanderFeatureSegments = new ArrayList<>(expanderFeature.getFeatureSegments());
			expanderFeatureSegments.addAll(segments);
			expanderFeature.setFeatureSegments(expanderFeatureSegments);
		}
	}

	private String getContentWithFeatures(List<FeatureSegmentComposite> featureSegments) {
		String baseContent = getBaseContent();
		List<String> baseLines = StringUtil.splitLinesToList(baseContent);

		FeatureInjector featureInjector = new FeatureInjector(expanderComposite);
		List<String> lines = featureInjector.injectFeatures(baseLines, featureSegments);

		return String.join(StringUtil.LINE_SEPARATOR, lines);
	}

	private String getBaseContent() {
		String content = renderBaseTemplate(getModel());

		if (!renderErrors.isEmpty()) {
			// Any error collected during rendering fails the artifact, even though some content
			// was produced.
			throw new TemplateRenderingFailedException(getResourceName(".stg"), renderErrors, getModel());
		}

		return content;
	}
	/**
	 * Include or exclude the expander from expansions, based on its data i.e. on the expander metadata and the specifics of the elements on which the expander will operate.
	 *
	 * @return True if the expander should be performed during expansion. False if  not.
	 */
	public boolean isApplicable() {
		return new IsApplicableMapper().isApplicable(this);
	}

	/**
	 * @return Composite that defines the expander.
	 */
	public ExpanderComposite getExpanderComposite() {
		return expanderComposite;
	}

	/**
	 * Gets the expander's specific model builder.
	 * The instance is created once and reused on later calls.
	 * @return An instance of a concrete model builder.
	 */
	public ExpanderModelBuilder getModelBuilder(){
		// The builder, model, feature scope and artifact name are each built lazily and cached;
		// this is not thread-safe, so an instance belongs to one thread.
		if (expanderModelBuilder == null) {
			expanderModelBuilder = new ModelBuilderFactory().forArtifactExpander(this);
		}

		return expanderModelBuilder;
	}

	/**
	 * @return The final model that builders will pass to rendered template.
	 */
	public Map<String, Object> getModel() {
		if (expanderModel == null) {
			expanderModel = getModelBuilder().build();
		}

		return expanderModel;
	}

	/**
	 * When expanding each feature, extra model values must be visible.
	 *
	 * @return A map of model values needed for rendering of feature hooks.
	 */
	public Map<String, Object> getFeatureMappingScope() {
		if (featureMappingScope == null) {
			featureMappingScope = getModelBuilder().getFeatureMappingScope();
		}

		return featureMappingScope;
	}

	/**
	 * Derives the artifact's actual name using the expander and the expansion context.
	 * @return The name of the artifact.
	 */
	public String getArtifactName() {
		if (artifactName == null) {
			ArtifactPathBuilder artifactPathBuilder = new ArtifactPathBuilder(getExpanderComposite(), getExpansionContext());
			artifactName = artifactPathBuilder.getArtifactName();
		}

		return artifactName;
	}

	private String renderBaseTemplate(Map<String, Object> model) {
		// Model has to be mutated before rendering is applied, in order to provide the expander comment.
		model.put("expanderComment", new ExpanderProperties().getExpanderComment(expanderComposite.getExpansionResource()));

		String resourceName = getResourceName(".stg");
		TemplateResource templateResource = TemplateResourcePool.getPool().getTemplate(resourceName);
		try {
			return TemplateHelper.renderTemplate(model, templateResource.getStGroup(), renderErrors);
		} finally {
			templateResource.release();
		}
	}

	private String getResourceName(String suffix) {
		// A package "a.b" and expander "X" give the template path "a/b/X.stg".
		return StringUtil.asPath(expanderComposite.getPackageName()) + "/" + expanderComposite.getName() + suffix;
	}

	@Override
	public String toString() {
		return "ArtifactExpander{" +
				"expander=" + expanderComposite.getQualifiedName() +
				", source=" + getExpansionContext().getExpansionSource() +
				'}';
	}
}
