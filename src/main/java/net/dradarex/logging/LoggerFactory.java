/*
 * Hands out Logger instances by wrapping the SLF4J logger for a name or class; each call builds a
 * new wrapper.
 */
package net.dradarex.logging;

public abstract class LoggerFactory {

  private LoggerFactory() {}

  public static Logger getLogger(String parName) {
    return new NsxLogger(org.slf4j.LoggerFactory.getLogger(parName));
  }

  public static Logger getLogger(Class<?> parClass) {
    return new NsxLogger(org.slf4j.LoggerFactory.getLogger(parClass));
  }
}
