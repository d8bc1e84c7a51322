package net.pellenor.expansion.mapping;

/**
 * A node of the mapping tree named by its name attribute.
 */
public abstract class NamedProperty extends AbstractProperty {
	/**
	 * Null until setName; getName may then return null.
	 */
	private String name;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
