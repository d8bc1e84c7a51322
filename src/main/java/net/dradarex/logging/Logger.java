package net.dradarex.logging;

/**
 * Logging facade with four levels, each taking a message alone or with a throwable.
 */
public interface Logger {

  void info(String parString);

  void warn(String parString);

  void error(String parString);

  void debug(String parString);

  void info(String parString, Throwable parT);

  void warn(String parString, Throwable parT);

  void error(String parString, Throwable parT);

  void debug(String parString, Throwable parT);

  boolean isInfoEnabled();

  boolean isWarnEnabled();

  boolean isErrorEnabled();

  boolean isDebugEnabled();
}
