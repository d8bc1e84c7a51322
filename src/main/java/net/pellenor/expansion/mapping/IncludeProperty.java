package net.pellenor.expansion.mapping;

/**
 * An include element; its name is the included path as written in the mapping file.
 */
public class IncludeProperty extends AbstractProperty {
	private String path;

	@Override
	public String getName() {
		// The path serves as the name, so name lookups see the path.
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
