package net.pellenor.elements;

/**
 * An additional expansion step as its Step.xml file describes it.
 */
public class AdditionalExpansionStepTree {
	/**
	 * No accessors; the fields are set by the XML mapping.
	 */
	private String name;
	private String packageName;
	private String elementTypeName;
	private String phase;
	private String isApplicable;
}
