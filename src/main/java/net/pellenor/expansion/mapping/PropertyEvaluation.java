package net.pellenor.expansion.mapping;

/**
 * Evaluation of one OGNL expression text; the parsed expression is set by the compiler.
 */
public class PropertyEvaluation implements Evaluation {
	/**
	 * Final: the source text never changes after construction.
	 */
	private final String propertyReference;
	/**
	 * Typed Object so any parsed form fits; null until the compiler sets it.
	 */
	private Object expression;

	public PropertyEvaluation(String propertyReference) {
		this.propertyReference = propertyReference;
	}

	@Override
	public String getPropertyReference() {
		return propertyReference;
	}

	@Override
	public Object getExpression() {
		return expression;
	}

	@Override
	public void setExpression(Object expression) {
		this.expression = expression;
	}

	/**
	 * The expression text, as shown in mapping error messages.
	 */
	@Override
	public String toString() {
		return propertyReference;
	}
}
