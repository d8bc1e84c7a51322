package net.pellenor.expansion.mapping;

/**
 * A value element: its eval gives the value put in the result under its name.
 */
public class ValueProperty implements Property, Evaluable {
	private String name;
	private Evaluation eval;
	private Property parentProperty;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
