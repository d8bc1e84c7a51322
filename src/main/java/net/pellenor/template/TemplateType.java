package net.pellenor.template;

/**
 * Application Types for Template Configuration
 * <ul>
 * <li>JAVA_SOURCE</li>
 * <li>XML</li>
 * <li>JSP</li>
 * <li>DESCRIPTOR</li>
 * <li>SHELL_SCRIPT</li>
 * <li>PROPERTIES</li>
 * <li>YAML</li>
 * <li>JAVASCRIPT</li>
 * <li>JSON</li>
 * <li>NONE</li>
 * <li>UNKNOWN</li>
 * </ul>
 */
public enum TemplateType {
	/**
	 * Order sets ordinal values; append new constants before NONE and UNKNOWN rather than
	 * reordering existing ones.
	 */
	JAVA_SOURCE, XML, JSP, DESCRIPTOR, SHELL_SCRIPT, PROPERTIES, YAML, JAVASCRIPT, JSON, NONE, UNKNOWN
};
