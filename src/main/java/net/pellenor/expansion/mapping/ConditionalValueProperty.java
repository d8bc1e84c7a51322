package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * A conditionalValue element: the first option whose condition holds gives the value.
 */
public class ConditionalValueProperty extends NamedProperty {
	/**
	 * Null until set; order is significant since the first match wins.
	 */
	private List<ValueOptionProperty> options;

	public List<ValueOptionProperty> getOptions() {
		return options;
	}

	public void setOptions(List<ValueOptionProperty> options) {
		this.options = options;
	}
}
