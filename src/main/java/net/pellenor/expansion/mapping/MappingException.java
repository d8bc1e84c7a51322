package net.pellenor.expansion.mapping;

/**
 * Failure to compile a mapping or to map a model with it.
 */
public class MappingException extends RuntimeException {
	/**
	 * Unchecked, so callers of mapping code need not declare it.
	 */
	public MappingException(String message) {
		super(message);
	}

	public MappingException(String message, Throwable cause) {
		super(message, cause);
	}
}
