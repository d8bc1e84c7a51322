package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * A conditionalValue element: the first option whose condition holds gives the value.
 */
public class ConditionalValueProperty implements Property {
	private String name;
	private List<ValueOptionProperty> options;
	private Property parentProperty;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ValueOptionProperty> getOptions() {
		return options;
	}

	public void setOptions(List<ValueOptionProperty> options) {
		this.options = options;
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
