/*
 * Logging contract with four levels, each taking a message alone or with a throwable, plus a query
 * per level for whether that level is enabled.
 */
package net.dradarex.logging;

public interface Logger {

  void info(String parMessage);

  void warn(String parMessage);

  void error(String parMessage);

  void debug(String parMessage);

  void info(String parMessage, Throwable parThrowable);

  void warn(String parMessage, Throwable parThrowable);

  void error(String parMessage, Throwable parThrowable);

  void debug(String parMessage, Throwable parThrowable);

  boolean isInfoEnabled();

  boolean isWarnEnabled();

  boolean isErrorEnabled();

  boolean isDebugEnabled();
}
