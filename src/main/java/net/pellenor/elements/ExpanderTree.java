package net.pellenor.elements;

/**
 * An expander as its Expander.xml file describes it; references (layer type, technology, source
 * type) are kept as text.
 */
public class ExpanderTree {
	private String name;
	private String packageName;
	private String elementTypeName;
	/**
	 * References are held by name as text, not as composites.
	 */
	private String layerType;
	private String technology;
	private String sourceType;
	private String phase;
	private String artifactName;
	private String artifactPath;
	private String artifactModifiers;
	private String isApplicable;
	/**
	 * Defaults to true, so an expander stays active unless something sets it false.
	 */
	private boolean active = true;

	public boolean getActive() {
		return active;
	}

	public String getIsApplicable() {
		return isApplicable;
	}

	public void setIsApplicable(String isApplicable) {
		this.isApplicable = isApplicable;
	}
}
