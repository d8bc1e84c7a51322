/*
 * Holds only whether a task failed; success() and error() build the two outcomes and isError reads
 * the flag back.
 */
package net.pellenor.sys;

/**
 * Outcome of a task: success or error.
 */
public class TaskResult<T> {

	private final boolean error;

	private TaskResult(boolean error) {
		this.error = error;
	}

	public static <T> TaskResult<T> success() {
		return new TaskResult<>(false);
	}

	public static <T> TaskResult<T> error() {
		return new TaskResult<>(true);
	}

	public boolean isError() {
		return error;
	}
}
