/*
 * Configures OGNL once per class loader through a static initializer that registers a List method
 * accessor. initialize has an empty body, and calling it only ensures the class is loaded so that
 * the registration runs.
 */
package net.pellenor.expansion.mapping;

import java.util.List;
import java.util.Map;

import ognl.DefaultTypeConverter;
import ognl.OgnlOps;
import ognl.OgnlRuntime;

public class RuntimeEvaluator {
	public static void initialize() {
		// this method intitializes class
	}
	
	/**
	 * Converts a Character to its string form when a String or CharSequence is wanted, e.g. 'x' to
	 * "x"; every other conversion goes to OGNL's default converter.
	 */
	public static class NsxTypeConverter extends DefaultTypeConverter {
		@SuppressWarnings("rawtypes")
		@Override
		public Object convertValue(Map context, Object value, Class toType) {
			if (value instanceof Character && (toType == String.class || toType == CharSequence.class)) {
				return OgnlOps.stringValue(value);
			}
			return super.convertValue(context, value, toType);
		}
	}

    // Register OGNL accessor code on static initialization
    static {
      // Applies globally to every OGNL evaluation of a List receiver once this class has been
      // loaded.
      OgnlRuntime.setMethodAccessor(List.class, new ListMethodAccessor());
    }
}
