/*
 * Immutable value for one line of the mapping trace: the property, the base name of the mapping
 * file searched for it, and its 1-based line number, where 0 means its tag was not found.
 */
package net.pellenor.expansion.mapping.internal;

import java.io.Serializable;

import net.pellenor.expansion.mapping.Property;

public class MappingStackTraceElement implements Serializable
{
  private final Property property;
  private final String fileName;
  private final int lineNumber;

  public MappingStackTraceElement(Property property, String fileName, int lineNumber)
  {
    this.property = property;
    this.fileName = fileName;
    this.lineNumber = lineNumber;
  }

  public Property getProperty()
  {
    return property;
  }

  public String getFileName()
  {
    return fileName;
  }

  public int getLineNumber()
  {
    return lineNumber;
  }
}
