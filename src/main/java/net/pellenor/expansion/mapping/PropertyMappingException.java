/*
 * Unchecked exception tied to the mapping property where a failure arose, and optionally to the
 * variable scope in effect at that time. getMessage builds its text on every call: the base
 * message, then a warning when the mapping cache is on, then a mapping trace built from the
 * property, then a scope listing when a scope was given.
 */
package net.pellenor.expansion.mapping;

import java.util.Map;

import net.pellenor.expansion.mapping.internal.MappingStackTraceBuilder;

public class PropertyMappingException extends RuntimeException {
  private Property property;
	/**
	 * Stays null for the two constructors without a scope, and getMessage then omits the scope
	 * section.
	 */
	private Map<String, Object> scope;

	public PropertyMappingException(Property property, String message) {
		super(message);
		this.property = property;
	}

  public PropertyMappingException(Property property, Map<String, Object> scope, String message) {
    super(message);
    this.property = property;
    this.scope = scope;
  }

  public PropertyMappingException(Property property, Map<String, Object> scope, String message, Throwable cause) {
    super(message, cause);
    this.property = property;
    this.scope = scope;
  }

  public PropertyMappingException(Property property, String message, Throwable cause) {
		super(message, cause);
		this.property = property;
	}

	@Override
  public String getMessage() {
  	StringBuilder sb = new StringBuilder();
  	sb.append(super.getMessage());
  	// With caching, included properties are shared and reparented by the most recent include, so
  	// their trace may show a different includer.
  	if (MappingFactory.USE_CACHE) {
  		sb.append("\nWARNING: Mapping cache is enabled. Stacktraces containing include statements " +
  				"may be incorrect. Consider re-running with flag \"expanders.mappingFactory.useCache\" disabled.\n");
  	}
  	sb.append("\n\n").append(getMappingMessage(property));
  	if (scope != null) {
	    sb.append("\n\n").append(getScopeMessage(scope));
    }
  	return sb.toString();
  }

	private String getScopeMessage(Map<String, Object> scope) {
		return new MappingStackTraceBuilder().buildScopeMessage(scope);
	}

  private String getMappingMessage(Property property) {
  	return new MappingStackTraceBuilder().buildMappingStackTraceMessage(property);
  }
}
