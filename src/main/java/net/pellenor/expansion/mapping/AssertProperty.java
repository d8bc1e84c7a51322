package net.pellenor.expansion.mapping;

/**
 * An assert element: mapping stops with its message when its condition does not hold.
 */
public class AssertProperty implements Property {
	private String name;
	private String message;
	private PropertyCondition condition;
	private Property parentProperty;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public PropertyCondition getCondition() {
		return condition;
	}

	public void setCondition(PropertyCondition condition) {
		this.condition = condition;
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
