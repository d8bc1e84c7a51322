package net.pellenor.sys;

/**
 * The user on whose behalf a task runs.
 */
public class UserContext implements ContextGroup {

	private final String userName;

	public UserContext(String userName) {
		// Kept as passed, with no check for null or empty.
		this.userName = userName;
	}
}
