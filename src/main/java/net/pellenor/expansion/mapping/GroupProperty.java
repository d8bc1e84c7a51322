package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * A group element: its child properties are mapped into one nested map when its condition holds.
 */
public class GroupProperty extends NamedProperty {
	private PropertyCondition condition;
	/**
	 * Null until set; each child may itself be any kind of Property, groups included.
	 */
	private List<Property> properties;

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
}
