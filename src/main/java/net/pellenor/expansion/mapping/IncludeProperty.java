package net.pellenor.expansion.mapping;

/**
 * An include element; its name is the included path as written in the mapping file.
 */
public class IncludeProperty implements Property {
	private String path;
	private Property parentProperty;

	@Override
	public String getName() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
