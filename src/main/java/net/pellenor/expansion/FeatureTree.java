package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature as its XML file (and the description beside it) describes it.
 */
public class FeatureTree {
	private String name;
	private String packageName;
	private String type;
	private String condition;
	private String description;
	private List<ExpanderFeatureTree> expanderFeatures = new ArrayList<>();

	/**
	 * Only setter here: the description comes from its own file, not the XML.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
