package net.pellenor.expansion;

/**
 * The part of a feature for one expander: the expander's qualified name and the mapping path.
 */
public class ExpanderFeatureTree {
	/**
	 * The expander as a qualified name in text, not a reference.
	 */
	private String expander;
	private String mappingPath;
}
