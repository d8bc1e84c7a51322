package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * A group element: its child properties are mapped into one nested map when its condition holds.
 */
public class GroupProperty implements Property {
	private String name;
	private PropertyCondition condition;
	private List<Property> properties;
	private Property parentProperty;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyCondition getCondition() {
		return condition;
	}

	public void setCondition(PropertyCondition condition) {
		this.condition = condition;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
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
