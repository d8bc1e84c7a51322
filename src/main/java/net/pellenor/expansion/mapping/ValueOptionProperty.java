package net.pellenor.expansion.mapping;

/**
 * One option of a conditionalValue: its eval gives the value when its condition holds.
 */
public class ValueOptionProperty implements Property, Evaluable {
	private PropertyCondition condition;
	private Evaluation eval;
	private Property parentProperty;

	/**
	 * An option has no name of its own.
	 */
	@Override
	public String getName() {
		return null;
	}

	public PropertyCondition getCondition() {
		return condition;
	}

	public void setCondition(PropertyCondition condition) {
		this.condition = condition;
	}

	@Override
	public Evaluation getEval() {
		return eval;
	}

	public void setEval(Evaluation eval) {
		this.eval = eval;
	}

	@Override
	public Property getParentProperty() {
		return parentProperty;
	}

	@Override
	public void setParentProperty(Property parentProperty) {
		this.parentProperty = parentProperty;
	}
}
