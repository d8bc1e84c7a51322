/*
 * Evaluates a layer implementation's OGNL condition against a replaceable sources map. A missing
 * condition is an error, a literal "true" short-circuits, and nothing is precompiled.
 */
package net.pellenor.expander;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.settings.LayerImplementationComposite;

import ognl.Ognl;
import ognl.OgnlException;

public class LayerImplementationConditionMapper {
	private Map<String, Object> sources = new HashMap<>();
	
	public LayerImplementationConditionMapper() {
	}
	
	public void setSources(Map<String, Object> sources) {
		// Replaces the map rather than merging into it, and keeps it by reference, so later
		// changes made by the caller are seen.
		this.sources = sources;
	}
	
	public boolean isApplicable(LayerImplementationComposite layerImplementation) {
		String condition = layerImplementation.getCondition().trim();
		if(condition.isEmpty()) {
			throw new RuntimeException("Missing condition on layerImplementation `" + layerImplementation.getName() + "'");
		}
		
		if(condition.equals("true")) {
			return true;
		}
		
		return resolveIsApplicable(layerImplementation, condition);
	}

	private boolean resolveIsApplicable(LayerImplementationComposite layerImplementation, String condition) {
		Object value;
		try {
			value = Ognl.getValue(condition, sources);
		} catch (OgnlException e) {
			throw new RuntimeException("Failed to parse condition for layerImplementation '" + layerImplementation.getName() + "'", e);
		}
		// Null and non-Boolean results are rejected, so the condition must produce an actual
		// Boolean.
		if(! (value instanceof Boolean)) {
			throw new RuntimeException("Expected the result of condition to be Boolean, got: `" + value + "'");
		}
		return (Boolean) value;
	}
}
