/*
 * Evaluates OGNL conditions that decide whether an expander, an expander feature, an additional
 * expansion step or a layer implementation applies. Each isApplicable overload short-circuits
 * trivial conditions and builds or fetches the OGNL model for its element. It then wraps
 * condition, model and origin in an IsApplicableExpression and passes it to getBooleanValue.
 * getBooleanValue uses an expression stored by precompile for the exact same string, otherwise it
 * parses on each call. Evaluation failures and non-Boolean results become exceptions, never false.
 */
package net.pellenor.expander;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpanderFeatureComposite;
import net.pellenor.expansion.FeatureComposite;
import net.pellenor.expansion.infrastructure.TechnologyMapping;
import net.pellenor.expansion.mapping.MappingException;
import net.pellenor.expansion.mapping.ModelBuilderFactory;
import net.pellenor.expansion.mapping.RuntimeEvaluator;
import net.pellenor.settings.LayerImplementationComposite;
import net.pellenor.settings.TechnologyComposite;

import ognl.Ognl;

/**
 * This mapper is used when invocations of isApplicable need to be done.
 * 
 */
public class IsApplicableMapper {

    public boolean isApplicable(ArtifactExpander artifactExpander) {
        ExpanderComposite expanderComposite = artifactExpander.getExpanderComposite();
        // The condition is trimmed so a whitespace-only value counts as empty; getIsApplicable
        // must return non-null for this to work.
        String isApplicableCondition = expanderComposite.getIsApplicable().trim();

        // An empty condition or a literal "true" returns before any model is built, skipping
        // ModelBuilderFactory and OGNL entirely.
        if (isApplicableCondition.isEmpty() || isApplicableCondition.equals("true")) {
            return true; 
        }

        Map<String, Object> model = new ModelBuilderFactory().forIsApplicable(artifactExpander);
        return getBooleanValue(new IsApplicableExpression()
                .setOrigin(expanderComposite.getQualifiedName())
                .setReference("<isApplicable>")
                .setModel(model)
                .setExpression(isApplicableCondition));
    }

    public boolean isApplicable(ArtifactFeatureExpander artifactFeatureExpander) {
        ExpanderFeatureComposite expanderFeature = artifactFeatureExpander.getExpanderFeature();
        FeatureComposite feature = expanderFeature.getFeature();
        
        // Unlike the expander overload, the feature condition is not trimmed, so " true" goes
        // through OGNL rather than the shortcut.
        if (feature.getCondition().isEmpty() || feature.getCondition().equals("true")) {
            return true;
        }

        // The feature reuses the sources already gathered by its own model builder instead of
        // building a fresh model.
        Map<String, Object> model = artifactFeatureExpander.getModelBuilder().getSources();
        
        return getBooleanValue(new IsApplicableExpression()
                .setOrigin(feature.getQualifiedName())
                .setReference("<condition>")
                .setModel(model)
                .setExpression(feature.getCondition()));
    }

    public boolean isApplicable(AdditionalExpansionStep expansionStep) {
        AdditionalExpansionStepComposite expansionStepComposite = expansionStep.getExpansionStepComposite();
        // This origin is turned into the XML resource path by IsApplicableMappingException when it
        // reports an error location.
        String qualifiedName = expansionStepComposite.getPackageName() + "." + expansionStepComposite.getName();
        String isApplicableCondition = expansionStepComposite.getIsApplicable().trim();

        // Only an empty condition is short-circuited here; a literal "true" is still evaluated by
        // OGNL and yields Boolean true.
        if (isApplicableCondition.isEmpty()) {
            return true; 
        }

        Map<String, Object> model = new ModelBuilderFactory().forAdditionalExpansionStep(expansionStep);
        return getBooleanValue(new IsApplicableExpression()
                .setOrigin(qualifiedName)
                .setReference("<isApplicable>")
                .setModel(model)
                .setExpression(isApplicableCondition));
    }

    @Deprecated
    public boolean isApplicable(TechnologyComposite technology, ApplicationInstanceComposite applicationInstance) {
        Map<String, Object> technologyMapping = new TechnologyMapping().getTechnologyMapping(applicationInstance);
        String targetTechnology = technology.getName();
        // A technology absent from the mapping counts as applicable; a present but non-Boolean
        // value is an error.
        Object value = technologyMapping.get(targetTechnology);
        if(value == null) {
            return true;
        }
        if(! (value instanceof Boolean)) {
            throw new RuntimeException("Expected the result of condition to be Boolean, got: `" + value + "'. Technology '" + technology.getName() + "'");
        }
        return (Boolean) value;
    }

    public boolean getBooleanValue(String condition, Map<String, Object> model, LayerImplementationComposite layerImplementation) {
        // Unlike the isApplicable overloads, an empty condition is an error here, not a pass.
        if(condition == null || condition.isEmpty()) {
            throw new RuntimeException("Condition is missing for layerImplementation '" + layerImplementation.getName() + "'!");
        }

        RuntimeEvaluator.initialize();

        Object value;
        try {
            value = Ognl.getValue(condition, model);
        } catch (Exception e) {
            throw new RuntimeException("Failed to parse condition for layerImplementation '" + layerImplementation.getName() + "'", e);
        }

        // instanceof is false for null, so a condition that evaluates to null is rejected too.
        if(! (value instanceof Boolean)) {
            throw new RuntimeException("Expected the result of condition to be Boolean, got: '" + value + "'");
        }
        
        return (Boolean) value;
    }

    boolean getBooleanValue(IsApplicableExpression expression) throws MappingException {
        RuntimeEvaluator.initialize();
        Object value;
        try {
            // The cache is keyed by the raw condition text, so a hit needs exactly the string that
            // was given to precompile.
            Object precompiledExpression = getExpression(expression.getExpression());
            //Check if the expression has been precompiled
            if (precompiledExpression != null) {
                value = Ognl.getValue(precompiledExpression, expression.getModel());
            }
            else {
                value = Ognl.getValue(expression.getExpression(), expression.getModel());
            }
        } catch (Exception e) {
            // Every evaluation failure, parse errors included, is wrapped together with the
            // expression so the exception can point at the element's XML source.
            throw new IsApplicableMappingException(expression, "Failed to read '" + expression.getReference() + "' value", e);
        }

        if(! (value instanceof Boolean)) {
            throw new IsApplicableMappingException(expression, "Expected the result of '" + expression.getReference() + "' to be Boolean, got: `" + value + "'");
        }

        return (Boolean) value;
    }
    
    private Object getExpression(String expression) {
        return expressionMap.get(expression);
    }

    /**
     * Parses eagerly and stores the parsed tree under its raw text, so a syntax error surfaces at
     * once rather than at first evaluation. The cache is static and shared by all mapper instances
     * until clearCache.
     */
    public static void precompile (String rawExpression) {
        try {
            Object expression = Ognl.parseExpression(rawExpression);
            expressionMap.put(rawExpression, expression);
        } catch (Exception e) {
            throw new RuntimeException("isApplicable parsing failed", e);
        }
    }
    
    /**
     * A ConcurrentHashMap lets precompile and lookups run from several threads without extra
     * locking; precompiling the same text again overwrites the earlier entry.
     */
    private static Map<String, Object> expressionMap = new ConcurrentHashMap<>();
    public static boolean hasCachedExpressions() { return !expressionMap.isEmpty(); }
    public static void clearCache() { expressionMap.clear(); }

}
