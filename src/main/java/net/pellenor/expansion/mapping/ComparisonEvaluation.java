/*
 * Holds a property reference, an expected string, and a compiled expression that is set later
 * through setExpression. The expression stays null until then, and ConfigObjectMapper refuses to
 * evaluate it while it is null.
 */
package net.pellenor.expansion.mapping;

public class ComparisonEvaluation implements Evaluation {
    private String propertyReference;
    private String expectedValue;
    private Object expression;

    public ComparisonEvaluation(String propertyReference, String expectedValue) {
        this.propertyReference = propertyReference;
        this.expectedValue = expectedValue;
    }

    @Override
    public String getPropertyReference() {
        return propertyReference;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    @Override
    public Object getExpression() {
        return expression;
    }

    @Override
    public void setExpression(Object expression) {
        this.expression = expression;
    }
}
