package net.pellenor.expansion;

/**
 * A data resource of an expansion resource: a file (path inside the same jar or directory) whose
 * root holds one element per composite of the type (a composite class name).
 */
public class DataResourceTree {
	private String name;
	/**
	 * Relative to the jar root or to the directory holding expansionResource.xml.
	 */
	private String path;
	/**
	 * Fully qualified class name, loaded with Class.forName by DataResourceLoader.
	 */
	private String type;

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}
}
