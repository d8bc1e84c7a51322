package net.pellenor.sys;

import java.io.Serializable;

import net.dradarex.util.Options;

/**
 * An immutable chain of context groups. Extending gives a new chain with the new group nearest;
 * lookups search from the nearest group outwards.
 */
public class Context implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Group and parent are both null here; every lookup ends at this context.
	 */
	private static final Context EMPTY = new Context(null, null);

	private final ContextGroup group;

	private final Context parent;

	private Context(ContextGroup group, Context parent) {
		this.group = group;
		this.parent = parent;
	}

	public static Context emptyContext() {
		return EMPTY;
	}

	/**
	 * Leaves this chain unchanged; callers holding it do not see the new group.
	 */
	public Context extend(ContextGroup contextGroup) {
		return new Context(contextGroup, this);
	}

	/**
	 * The nearest group that is an instance of the given class, or none.
	 */
	@SuppressWarnings("unchecked")
	public <T> Options.Option<T> getContext(Class<? super T> contextClass) {
		// The search stops at the first null group, which EMPTY has; groups further out are not
		// reached.
		for (Context context = this; context.group != null; context = context.parent) {
			if (contextClass.isInstance(context.group)) {
				// Only contextClass is checked; a T narrower than that class is not verified here.
				return Options.some((T) context.group);
			}
		}
		return Options.none();
	}

	/**
	 * A parameter without a value that carries this context.
	 */
	public ParameterContext<Void> emptyParameter() {
		return ParameterContext.withContext(this);
	}
}
