/*
 * Adapter that implements Logger by forwarding every call unchanged to one SLF4J logger given at
 * construction. Level checks report the delegate's own configuration, so output and filtering
 * follow the SLF4J binding in use.
 */
package net.dradarex.logging;

class NsxLogger implements Logger {

    /**
     * Set once in the constructor and never reassigned; a null here would make every method throw
     * NullPointerException.
     */
    private org.slf4j.Logger delegateLogger;

    public NsxLogger(org.slf4j.Logger parLogger) {
        delegateLogger = parLogger;
    }

    @Override
    public void info(String parMessage) {
        delegateLogger.info(parMessage);
    }

    @Override
    public void warn(String parMessage) {
        delegateLogger.warn(parMessage);
    }

    @Override
    public void error(String parMessage) {
        delegateLogger.error(parMessage);
    }

    @Override
    public void debug(String parMessage) {
        delegateLogger.debug(parMessage);
    }

    /**
     * The throwable overloads use SLF4J's (String, Throwable) form, so the stack trace is logged
     * along with the message.
     */
    @Override
    public void info(String parMessage, Throwable parThrowable) {
        delegateLogger.info(parMessage, parThrowable);
    }

    @Override
    public void warn(String parMessage, Throwable parThrowable) {
        delegateLogger.warn(parMessage, parThrowable);
    }

    @Override
    public void error(String parMessage, Throwable parThrowable) {
        delegateLogger.error(parMessage, parThrowable);
    }

    @Override
    public void debug(String parMessage, Throwable parThrowable) {
        delegateLogger.debug(parMessage, parThrowable);
    }

    /**
     * Callers can test these before building costly messages, since every logging method takes an
     * already finished string.
     */
    @Override
    public boolean isInfoEnabled() {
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
