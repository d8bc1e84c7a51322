/*
 * Holds a property's optional condition: an expression, whether its result is negated, and whether
 * no condition attribute was given. The reader fills it, and the compiler parses its eval like any
 * other Evaluable.
 */
package net.pellenor.expansion.mapping;

public class PropertyCondition implements Evaluable {
	/**
	 * Names the condition, e.g. "filter of listProperty 'items'", or holds the assert message for
	 * an assert.
	 */
	private final String description;
	/**
	 * Stays null when the condition is undefined.
	 */
	private Evaluation eval;
	/**
	 * True when the condition came from the negated attribute (ifnot or filternot).
	 */
	private boolean inverted;
	// Indicates if there was no condition attached to the property;
	private boolean undefined = false;

	public PropertyCondition(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
	@Override
	public  Evaluation getEval() {
		return eval;
	}

	public void setEval(Evaluation eval) {
		this.eval = eval;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public boolean isUndefined() {
		return undefined;
	}

	public void setUndefined(boolean undefined) {
		this.undefined = undefined;
	}
}
