package net.pellenor.expander;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.expansion.mapping.ExpanderFeatureModelBuilder;
import net.pellenor.expansion.mapping.ModelBuilderFactory;
import net.pellenor.expansion.runner.TemplateRenderingFailedException;
import net.pellenor.template.TemplateHelper;
import net.pellenor.template.TemplateResource;
import net.pellenor.template.TemplateResourcePool;
import net.dradarex.util.StringUtil;

/**
 * Captures the source element definitions of an expander feature composite and related options.
 * Compiles a model of the source element definitions based on the concrete expander feature, to be used to render the feature template.
 */

public class ArtifactFeatureExpander {
	private final ExpanderFeatureComposite expanderFeature;
	private final ArtifactExpander artifactExpander;
	private final HashSet<String> renderErrors = new HashSet<>();

	public ArtifactFeatureExpander(ExpanderFeatureComposite expanderFeature,
								   ArtifactExpander artifactExpander) {
		this.expanderFeature = expanderFeature;
		this.artifactExpander = artifactExpander;
	}

	public ExpanderFeatureComposite getExpanderFeature() {
		return expanderFeature;
	}

	public ArtifactExpander getArtifactExpander() {
		return artifactExpander;
	}

	/**
	 * @return the rendered feature template.
	 */
	public String getContent() {
		Map<String, Object> model = getModel();
		String content = renderBaseTemplate(model);

		if (!renderErrors.isEmpty()) {
			throw new TemplateRenderingFailedException(getResourceName(".stg"), renderErrors, model);
		}

		return content;
	}

	public ExpanderFeatureModelBuilder getModelBuilder(){
		// A new builder is created on every call, with no caching.
		return new ModelBuilderFactory().forArtifactFeatureExpander(this);
	}

	/**
	 * @return a copy of the artifact expander's model, extended with the feature's own model values.
	 */
	public Map<String, Object> getModel(){
		ExpanderFeatureModelBuilder expanderModelBuilder = getModelBuilder();
		// The base model is copied so feature values do not leak into the shared artifact model;
		// on a key clash the feature's value wins.
		Map<String, Object> featureModel = new HashMap<>(artifactExpander.getModel());
		Map<String, Object> featureAdditions = expanderModelBuilder.build();
		featureModel.putAll(featureAdditions);

		return featureModel;
	}

	public CompositeExpansionContext<?> getExpansionContext() {
		return artifactExpander.getExpansionContext();
	}

	/**
	 * Include or exclude the expander feature from expansions, based on its data i.e. on the metadata and the specifics of the elements on which it will operate.
	 *
	 * @return True if the expander feature should be performed during expansion. False if  not.
	 */
	public boolean isApplicable() {
		return new IsApplicableMapper().isApplicable(this);
	}

	private String renderBaseTemplate(Map<String, Object> model) {
		String resourceName = getResourceName(".stg");
		TemplateResource templateResource = TemplateResourcePool.getPool().getTemplate(resourceName);
		try {
			return TemplateHelper.renderTemplate(model, templateResource.getStGroup(), renderErrors);
		} finally {
			templateResource.release();
		}
	}

	/**
	 * Uniform features share one template for all expanders; other features have a template per expander.
	 */
	private String getResourceName(String suffix) {
		FeatureComposite feature = expanderFeature.getFeature();
		ExpanderComposite expander = expanderFeature.getExpander();

		// A uniform feature "F" in package "a.b" uses "a/b/F.stg"; any other feature uses
		// "a/b/F.<expander>.stg".
		if (feature.getType().getName().equals("uniform")) {
			return StringUtil.asPath(feature.getPackageName()) +
					"/" + feature.getName() + suffix;
		}

		return StringUtil.asPath(feature.getPackageName()) +
				"/" + feature.getName() +
				"." + expander.getName() + suffix;
	}
}
