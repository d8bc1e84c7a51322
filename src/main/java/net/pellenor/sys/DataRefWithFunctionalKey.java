/*
 * Exposes a composite functional key both as one string and as separate fields.
 */
package net.pellenor.sys;

public interface DataRefWithFunctionalKey {
	
	public String getFunctionalKeyAsString();
	
	public String  [] getFunctionalKeyFields();
}
