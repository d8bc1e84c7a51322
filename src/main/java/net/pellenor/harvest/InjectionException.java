package net.pellenor.harvest;

/**
 * Putting harvested custom code back into an artifact failed.
 */
public class InjectionException extends Exception {

    /**
     * Checked, so callers must handle or declare it.
     */
    private static final long serialVersionUID = 1L;

    public InjectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
