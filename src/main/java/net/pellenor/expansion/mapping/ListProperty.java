package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * A list element: its child properties are mapped once for each item of its eval, with the item
 * in scope under param; filter, unique and reversed select and order the items.
 */
public class ListProperty extends EvaluatedProperty {
	private String param;
	private PropertyCondition filter;
	/**
	 * A primitive, so it defaults to false when never set.
	 */
	private boolean reversed;
	/**
	 * An expression rather than a flag; stays null when not given.
	 */
	private Evaluation unique;
	private List<Property> properties;

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public PropertyCondition getFilter() {
		return filter;
	}

	public void setFilter(PropertyCondition filter) {
		this.filter = filter;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public Evaluation getUnique() {
		return unique;
	}

	public void setUnique(Evaluation unique) {
		this.unique = unique;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}
}
