package net.pellenor.sys;

/**
 * The data reference a function works on.
 */
public class FunctionTargetContext implements ContextGroup {

	private final DataRef target;

	public FunctionTargetContext(DataRef target) {
		// Kept as given, without a check.
		this.target = target;
	}

	public DataRef getTarget() {
		return target;
	}
}
