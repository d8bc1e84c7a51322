package net.pellenor.expansion.mapping;

/**
 * An assert element: mapping stops with its message when its condition does not hold.
 */
public class AssertProperty extends NamedProperty {
	/**
	 * Shown as the failure text; stays null unless set.
	 */
	private String message;
	private PropertyCondition condition;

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
}
