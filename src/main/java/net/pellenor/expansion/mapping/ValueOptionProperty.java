package net.pellenor.expansion.mapping;

/**
 * One option of a conditionalValue: its eval gives the value when its condition holds.
 */
public class ValueOptionProperty extends EvaluatedProperty {
	/**
	 * Null until set; the option applies only when it holds.
	 */
	private PropertyCondition condition;

	public PropertyCondition getCondition() {
		return condition;
	}

	public void setCondition(PropertyCondition condition) {
		this.condition = condition;
	}
}
