/*
 * Pairs a final value with a Context assembled from optional user, processing and target-reference
 * parts. The full constructor extends an empty context with each non-null part, and the getters
 * read those parts back by class, returning null when one is absent. construct and the factory
 * from getFactory keep the context and swap only the value, so a result can carry the same context
 * as its input.
 */
package net.pellenor.sys;

import java.io.Serializable;

import net.dradarex.util.Options;

/**
 *
 * This is a 'wrapper' class that wraps a value of the specified type
 * and the appropriate context for that parameter.
 *
 *
 * @param <T> - the type of value wrapped in the context
 */
public class ParameterContext<T> implements Serializable {

	// SUID
	private static final long serialVersionUID = 1L;

	private final T value;

	private final Context context;

	public static ParameterContext<Void> createEmpty(UserContext userContext) {
		return new ParameterContext<> (userContext);
	}

	public static ParameterContext<Void> withContext( Context context) {
		// The cast to Void selects the constructor taking a value and a prebuilt Context, leaving
		// the value null.
		return new ParameterContext<> ((Void) null, context);
	}

	public static <U> ParameterContext<U> withContext( Context context, U value) {
		return new ParameterContext<> (value, context);
	}

	public static <U> ParameterContext<U> create(UserContext userContext, U value) {
		return new ParameterContext<> (userContext, value);
	}

	public static <U> ParameterContext<U> create(UserContext userContext, U value, DataRef dataRef) {
		return new ParameterContext<> (userContext, dataRef, value);
	}

	public static <U> ParameterContext<U> create(UserContext userContext, ProcessingContext processingContext, U value) {
		return new ParameterContext<> (userContext, processingContext, value);
	}

	public ParameterContext(T value, Context context) {
		this.value = value;
		this.context = context;
	}

	private ParameterContext(UserContext userContext) {
		// Delegates with the value and data reference both null, so the context holds at most the
		// user part.
		this (userContext, (ProcessingContext) null, null, null);
	}

	public ParameterContext(T value) {
		this(null, null, null, value);
	}

	public ParameterContext(DataRef dataRef, T value) {
		this(null, null, dataRef, value);
	}

	public ParameterContext(UserContext userContext, T value) {
		this(userContext, null, null, value);
	}

	public ParameterContext(UserContext userContext, DataRef dataRef, T value) {
		this(userContext, null, dataRef, value);
	}

	public ParameterContext(UserContext userContext, ProcessingContext processingContext, T value) {
		this(userContext, processingContext, null, value);
	}

	public ParameterContext(UserContext userContext, ProcessingContext processingContext, DataRef dataRef, T value) {

		// Adds user, processing and target parts in that order, skipping null ones; with only a
		// user context and a data reference, the result carries those two parts and no processing
		// part.
		Context context = Context.emptyContext ();
		
		if (userContext != null) {
			
			context = context.extend (userContext);
		}

		if (processingContext != null) {
			
			context = context.extend (processingContext);
		}

		if (dataRef != null) {
			
			// Wrapping the reference in a FunctionTargetContext is what lets getDataRef find it
			// again by that class.
			context = context.extend (new FunctionTargetContext (dataRef));
		}

		this.value = value;
		this.context = context;
	}

	public T getValue() { return value; }

	// Note that it can return null if there is no target information available

	public DataRef getDataRef() {

		Options.Option<FunctionTargetContext> targetContext = context.getContext (FunctionTargetContext.class);

		return targetContext.isDefined () ? targetContext.getValue ().getTarget () : null;
	}

	public UserContext getUserContext() {

		return context.getContext (UserContext.class).orElse((UserContext) null);
	}

	public ProcessingContext getProcessingContext() {

		return context.getContext (ProcessingContext.class).orElse ((ProcessingContext) null);
	}

	public <V> ParameterContext<V> construct(V newValue) {

		// The new instance reuses this instance's Context object rather than rebuilding it from
		// parts.
		return new ParameterContext<> (newValue, context);
	}

	public <V> IParameterContextFactory getFactory() {
		
		return new IParameterContextFactory() {

			@Override
			public <V> ParameterContext<V> construct (V value) {
				
				return ParameterContext.this.construct (value);
			}
		};
	}

	public Context getContext () { return context; }
}
