/*
 * Unchecked exception carrying a message and, with the second constructor, the underlying cause.
 */
package net.pellenor.expansion.runner;

public class ExpansionConfigurationException extends RuntimeException
{
  public ExpansionConfigurationException(String message)
  {
    super(message);
  }

  public ExpansionConfigurationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
