/*
 * Parameter context for workflow flows: a value plus a context that holds a FlowProcessingContext.
 * getProcessingContext looks that up by class instead of keeping it in a field, and construct
 * rewraps a new value with the same context and processing context.
 */
package net.pellenor.sys.workflow;

import net.pellenor.sys.Context;
import net.pellenor.sys.ParameterContext;
import net.pellenor.sys.UserContext;
import net.dradarex.util.Options;

public class FlowParameterContext<T, S> extends ParameterContext<T> {


    public FlowParameterContext(T value, UserContext userContext, FlowProcessingContext<S> processingContext) {
        super(userContext, processingContext, value);
    }

    public FlowParameterContext(T value, Context context, FlowProcessingContext<S> processingContext) {
        super(value, context.extend(processingContext));
    }

    @Override
    public <V> FlowParameterContext<V, S> construct(V newValue) {
        return new FlowParameterContext<>(newValue, getContext(), getProcessingContext());
    }

    @Override
    public FlowProcessingContext<S> getProcessingContext() {
        // The lookup fails with IllegalStateException when the context holds no
        // FlowProcessingContext.
        Options.Option<FlowProcessingContext> flowProcessingContextOption = getContext().getContext(FlowProcessingContext.class);
        if (flowProcessingContextOption.isEmpty())
            throw new IllegalStateException("Cannot find FlowProcessingContext");
        return flowProcessingContextOption.getValue();
    }
}
