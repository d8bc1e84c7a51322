package net.pellenor.expander;

import java.util.Map;

/**
 * Bundles an expression with its model and its origin. The origin and reference feed the error
 * location in IsApplicableMappingException.
 */
public class IsApplicableExpression {
    private String origin;
    private String reference;
    private String expression;
    private Map<String, Object> model;

    public String getOrigin() {
        return origin;
    }

    public String getReference() {
        return reference;
    }

    public String getExpression() {
        return expression;
    }

    public Map<String, Object> getModel() {
        return model;
    }

    /**
     * Sets the element name (qualifiedName).
     * @param origin the element name
     * @return the IsApplicableExpression instance
     */
    public IsApplicableExpression setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    /**
     * Sets the reference within the element (e.g. isApplicable or condition).
     * @param reference the reference
     * @return the IsApplicableExpression instance
     */
    public IsApplicableExpression setReference(String reference) {
        this.reference = reference;
        return this;
    }

    /**
     * Sets the expression that has to be evaluated.
     * @param expression the expression
     * @return the IsApplicableExpression instance
     */
    public IsApplicableExpression setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    /**
     * Sets the model required to evaluate the expression.
     * @param model the model
     * @return the IsApplicableExpression instance
     */
    public IsApplicableExpression setModel(Map<String, Object> model) {
        this.model = model;
        return this;
    }
}
