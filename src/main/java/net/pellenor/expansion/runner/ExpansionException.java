package net.pellenor.expansion.runner;

/**
 * An expansion could not be carried out.
 */
public class ExpansionException extends RuntimeException {

    /**
     * Unchecked, like MappingException, so it passes through without declarations.
     */
    private static final long serialVersionUID = 1L;

    public ExpansionException(String message) {
        super(message);
    }

    public ExpansionException(String message, Throwable cause) {
        super(message, cause);
    }
}
