/*
 * Builds a LoggingAspect for the fully qualified name of the class that will hold the logging
 * code.
 */
package net.pellenor.common.logging;

public interface LoggingFactory {
    LoggingAspect createAspect(String qualifiedName);
}
