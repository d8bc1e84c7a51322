/*
 * Node of a mapping's property tree with a writable link to its parent.
 */
package net.pellenor.expansion.mapping;

public interface Property {
	String getName();
	Property getParentProperty();
	void setParentProperty(Property parentProperty);
}
