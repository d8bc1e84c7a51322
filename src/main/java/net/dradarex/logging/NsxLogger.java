package net.dradarex.logging;

/**
 * Forwards every call unchanged to one SLF4J logger; level filtering and formatting are left to
 * that logger.
 */
class NsxLogger implements Logger {

    /**
     * Set once in the constructor; a null delegate passes silently here and only fails on the
     * first logging call.
     */
    private org.slf4j.Logger delegateLogger;

    public NsxLogger(org.slf4j.Logger parLogger) {
        delegateLogger = parLogger;
    }

    @Override
    public void info(String parString) {
        // The message goes through as an SLF4J format string, so a literal "{}" in it may be
        // treated as a placeholder.
        delegateLogger.info(parString);
    }

    @Override
    public void warn(String parString) {
        delegateLogger.warn(parString);
    }

    @Override
    public void error(String parString) {
        delegateLogger.error(parString);
    }

    @Override
    public void debug(String parString) {
        delegateLogger.debug(parString);
    }

    @Override
    public void info(String parString, Throwable parT) {
        delegateLogger.info(parString, parT);
    }

    @Override
    public void warn(String parString, Throwable parT) {
        delegateLogger.warn(parString, parT);
    }

    @Override
    public void error(String parString, Throwable parT) {
        delegateLogger.error(parString, parT);
    }

    @Override
    public void debug(String parString, Throwable parT) {
        delegateLogger.debug(parString, parT);
    }

    @Override
    public boolean isInfoEnabled() {
        // Callers can check this before building costly messages, because the delegate only
        // decides about output after the string exists.
        return delegateLogger.isInfoEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return delegateLogger.isWarnEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return delegateLogger.isErrorEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return delegateLogger.isDebugEnabled();
    }
}
