/*
 * A property reference and its compiled expression, which getValue requires to be set.
 */
package net.pellenor.expansion.mapping;

public interface Evaluation {
    String getPropertyReference();
    Object getExpression();
    void setExpression(Object expression);
}
