/*
 * Task-level variant of the flow parameter context. Its constructors accept only a
 * TaskProcessingContext, which must also be a FlowProcessingContext because it is handed to the
 * superclass constructors. The getProcessingContext override looks up TaskProcessingContext in the
 * context, so construct keeps producing task contexts for new values.
 */
package net.pellenor.sys.workflow;

import net.pellenor.sys.Context;
import net.pellenor.sys.UserContext;
import net.dradarex.util.Options;

public class TaskParameterContext<T, S> extends FlowParameterContext<T, S> {

    public TaskParameterContext(T value, UserContext userContext, TaskProcessingContext<S> processingContext) {
        super(value, userContext, processingContext);
    }

    public TaskParameterContext(T value, Context context, TaskProcessingContext<S> processingContext) {
        super(value, context, processingContext);
    }

    @Override
    public <V> TaskParameterContext<V, S> construct(V newValue) {
        return new TaskParameterContext<>(newValue, getContext(), getProcessingContext());
    }

    @Override
    public TaskProcessingContext<S> getProcessingContext() {
        Options.Option<TaskProcessingContext> taskProcessingContextOption = getContext().getContext(TaskProcessingContext.class);
        if (taskProcessingContextOption.isEmpty())
            throw new IllegalStateException("Cannot find TaskProcessingContext");
        return taskProcessingContextOption.getValue();
    }
}
