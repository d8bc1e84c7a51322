package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * The properties read from one mapping file; compiled is set once their expressions are parsed.
 */
public class Mapping {
	private List<Property> properties;
	/**
	 * False until set after compiling; a new Mapping always starts uncompiled.
	 */
	private boolean compiled;

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	public boolean isCompiled() {
		return compiled;
	}

	public void setCompiled(boolean compiled) {
		this.compiled = compiled;
	}
}
