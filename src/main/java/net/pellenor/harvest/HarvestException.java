package net.pellenor.harvest;

/**
 * Harvesting custom code from an artifact failed.
 */
public class HarvestException extends RuntimeException {

    /**
     * Unchecked, unlike InjectionException, so callers need not catch it.
     */
    private static final long serialVersionUID = 1L;

    public HarvestException(String message) {
        super(message);
    }

    public HarvestException(String message, Throwable cause) {
        super(message, cause);
    }
}
