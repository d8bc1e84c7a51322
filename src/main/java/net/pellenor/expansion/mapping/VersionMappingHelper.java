package net.pellenor.expansion.mapping;

import java.util.List;

/**
 * Helper for mapping expressions that need a fallback value for empty fields.
 */
public class VersionMappingHelper {

	/**
	 * Returns default value if value is null, or if a String is empty, or if a
	 * List is empty.
	 */
	public Object getValueOrDefault(Object value, Object defaultValue) {
		// Zero and false count as values; only null, "" and empty lists fall back.
		return isEmptyField(value) ? defaultValue : value;
	}
	
	/**
	 * Returns true if object is a null, Empty List, or Empty String, otherwise
	 * false.
	 */
	@SuppressWarnings("rawtypes")
	private boolean isEmptyField(Object value) {
		// A whitespace-only string is not empty here, and empty arrays or maps are kept.
		return value == null 
				|| (value instanceof String && ((String) value).equals("")) 
				|| (value instanceof List && ((List) value).isEmpty());
	}
}
