/*
 * The default factory: each call returns a new NsxLoggerAspect for the qualified class name.
 */
package net.pellenor.common.logging;

public class NsxLoggerFactory implements LoggingFactory {

    @Override
    public LoggingAspect createAspect(String qualifiedName) {
        return new NsxLoggerAspect(qualifiedName);
    }
}
