package net.pellenor.expansion.mapping;

/**
 * A let element: its value extends the scope of its siblings and is not part of the result.
 */
public class LetProperty implements Property, Evaluable {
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
