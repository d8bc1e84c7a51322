package net.pellenor.expander;

import java.util.function.Consumer;

import net.dradarex.util.IExecutor;

/**
 * The job manager takes care of handling concurrent jobs.
 */
public interface ExpansionJobManager {
	
	/**
	 * Calls the delegate for all entries in items, possibly concurrently on the same executor instance.
	 */
    @Deprecated
	public <T> void runForAll(IExecutor<T> delegate, Iterable<T> items);

    /**
     * Submits a job for all items. A job might be run asynchronously.
     *
     * @param jobSubmission the job to run for each item
     * @param items the items to run the job for
     */
    public <T> void submit(Consumer<T> jobSubmission, Iterable<T> items);

    /**
     * The default ignores the flag, so an implementation decides on its own whether failing jobs
     * stop the run.
     */
    public default void setFailFast(boolean failFast) {
    }
	
	/**
	 * Presumably blocks until the submitted jobs finish; the result gathers their outcome.
	 */
	public ArtifactOperationResult waitForResult();
}
