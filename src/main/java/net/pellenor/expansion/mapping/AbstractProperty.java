package net.pellenor.expansion.mapping;

/**
 * A node of the mapping tree with its parent.
 */
public abstract class AbstractProperty implements Property {
	/**
	 * Null until setParentProperty is called; no constructor sets it.
	 */
	private Property parentProperty;

	@Override
	public Property getParentProperty() {
		return parentProperty;
	}

	@Override
	public void setParentProperty(Property parentProperty) {
		this.parentProperty = parentProperty;
	}
}
