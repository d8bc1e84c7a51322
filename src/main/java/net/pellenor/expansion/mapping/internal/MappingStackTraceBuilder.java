/*
 * Turns a mapping property into a text trace shaped like a Java stack trace, with one "at" line
 * for each property from the given one out to the root of its parent chain, and also formats a
 * scope map. asStackTrace walks the chain root first. Each time it reaches a MappingProperty it
 * loads that mapping's lines, then searches forward through them for the tag of each later
 * property, so line numbers come from text search and not from parsing. The result is reversed
 * before printing, so the innermost property comes first.
 */
package net.pellenor.expansion.mapping.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pellenor.expander.out.ExpansionPrinter;
import net.pellenor.expansion.mapping.IncludeProperty;
import net.pellenor.expansion.mapping.MappingProperty;
import net.pellenor.expansion.mapping.Property;
import net.pellenor.expansion.mapping.PropertyCondition;
import net.pellenor.expansion.mapping.ValueOptionProperty;
import net.dradarex.util.StringUtil;

import org.apache.commons.io.IOUtils;

public class MappingStackTraceBuilder
{
  public String buildScopeMessage(Map<String, Object> scope)
  {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("\tscope:\n");
    List<String> keys = new ArrayList<>(scope.keySet());
    // Keys print in the reverse of the map's own iteration order, so with an insertion-ordered map
    // the newest entry comes first; a null value prints as null.
    Collections.reverse(keys);
    for (String key : keys) {
      Object value = scope.get(key);
      stringBuilder.append("\t\t").append(key).append(":").append(value == null ? "null" : value.toString()).append("\n");
    }
    return stringBuilder.toString();
  }

  public String buildMappingStackTraceMessage(Property finalProperty)
  {
    if (finalProperty == null) return "null";
    List<MappingStackTraceElement> stackTrace = asStackTrace(finalProperty);
    Collections.reverse(stackTrace);
    StringBuilder sb = new StringBuilder();
    for (MappingStackTraceElement element : stackTrace) {
      Property property = element.getProperty();
      appendPropertyTrace(sb, element, property);
    }
    return sb.toString();
  }

  private void appendPropertyTrace(StringBuilder sb, MappingStackTraceElement element, Property property)
  {
    sb.append("\tat ");
    if (property instanceof MappingProperty) {
      sb.append("<mapping>");
    } else if (property instanceof IncludeProperty) {
      sb.append("<include path=\"").append(property.getName()).append("\">");
    } else if (property instanceof ValueOptionProperty) {
      ValueOptionProperty valueOptionProperty = (ValueOptionProperty) property;
      appendValueOptionPropertyTrace(sb, property, valueOptionProperty);
    } else {
      sb.append("<").append(getNodeName(property)).append(" name=\"").append(property.getName()).append("\">");
    }
    int lineNumber = element.getLineNumber();
    // A line number of 0 means the tag was never found, and it prints as a question mark, for
    // example ".(a.xml:?)".
    sb.append(" .(").append(element.getFileName()).append(":").append(lineNumber > 0 ? lineNumber : "?").append(")");
    sb.append("\n");
  }

  private void appendValueOptionPropertyTrace(StringBuilder sb, Property property, ValueOptionProperty valueOptionProperty)
  {
    PropertyCondition condition = valueOptionProperty.getCondition();
    // An undefined condition prints as the default branch; otherwise the referenced property is
    // shown under if, or under ifnot when inverted, matching the text findLineNumberInQueue
    // searches for.
    if (condition.isUndefined()) {
      sb.append("<defaultOption>");
    } else {
      sb.append("<").append(getNodeName(property));
      if (condition.isInverted()) {
        sb.append(" ifnot=\"");
      } else {
        sb.append(" if=\"");
      }
      sb.append(condition.getEval().getPropertyReference());
      sb.append("\">");
    }
  }

  private List<Property> getPropertyPath(Property property)
  {
    List<Property> path = new ArrayList<>();
    createPath(property, path);
    return path;
  }

  private void createPath(Property property, List<Property> path)
  {
    if (property == null) {
      return;
    } else {
      // Inserting at the front and then recursing to the parent leaves the list root first, ending
      // with the property passed in.
      path.add(0, property);
    }
    createPath(property.getParentProperty(), path);
  }

  private String getNodeName(Property property)
  {
    if (property instanceof ValueOptionProperty) {
      // Value options are named by their eval's property reference: an empty one gives
      // defaultOption and any other gives option.
      if (((ValueOptionProperty) property).getEval().getPropertyReference().isEmpty()) {
        return "defaultOption";
      } else {
        return "option";
      }
    }
    // Other types take the class's simple name, drop the Property suffix and lower the first
    // letter, so a class named FieldProperty appears as field.
    return StringUtil.firstToLowerCase(StringUtil.withoutSuffix(property.getClass().getSimpleName(), "Property"));
  }

  private Lines getMappingLines(MappingProperty mappingProperty)
  {
    try (InputStream inputStream = mappingProperty.getUrl().openStream()) {
      if (inputStream == null) {
        return new Lines(Collections.emptyList());
      }
      List<String> contents = IOUtils.readLines(inputStream, StandardCharsets.UTF_8);
      return new Lines(contents);
    } catch (IOException e) {
      // A read failure is only reported, and the empty Lines returned makes every lookup in this
      // file yield 0.
      ExpansionPrinter.getInstance().println("Failed to read " + mappingProperty, e);
    }
    return Lines.empty();
  }

  /**
   * Consumes lines from the shared cursor until one contains the tag text expected for this
   * property, then returns the cursor position, which is the matched line's 1-based number: a
   * match at list index 4 returns 5. On no match it returns 0 and leaves the cursor exhausted, so
   * the remaining properties of that file also get 0.
   */
  private int findLineNumberInQueue(Lines lines, Property property)
  {
    while (!lines.isEmpty()) {
      String line = lines.removeFirst();
      String lookup;
      if (property instanceof MappingProperty) {
        lookup = "<mapping ";
      } else if (property instanceof IncludeProperty) {
        lookup = "<include path=\"" + property.getName() + "\"";
      } else if (property instanceof ValueOptionProperty) {
        ValueOptionProperty valueOptionProperty = (ValueOptionProperty) property;
        PropertyCondition condition = valueOptionProperty.getCondition();
        if (condition.isUndefined()) {
          lookup = "<defaultOption";
        } else {
          String ifCondition = condition.getEval().getPropertyReference();
          lookup = "<" + getNodeName(property) + " if" + (condition.isInverted() ? "not" : "") + "=\"" + ifCondition + "\"";
        }
      } else {
        lookup = "<" + getNodeName(property) + " name=\"" + property.getName() + "\"";
      }
      if (line.contains(lookup)) {
        return lines.getFirstLine();
      }
    }
    return 0;
  }

  private List<MappingStackTraceElement> asStackTrace(Property lastProperty)
  {
    List<Property> propertyPath = getPropertyPath(lastProperty);
    List<MappingStackTraceElement> stackTrace = new ArrayList<>();
    // Properties that come before the first MappingProperty in the path keep this name and an
    // empty line list, so their line number is 0.
    String fileName = "unknown file";
    Lines lines = Lines.empty();
    for (Property property : propertyPath) {
      if (property instanceof MappingProperty) {
        String filePath = property.getName();
        // Only the last path segment is shown, and each new mapping replaces the cursor so that
        // searching restarts at the top of its file.
        fileName = new File(filePath).getName();
        lines = getMappingLines((MappingProperty) property);
      }
      MappingStackTraceElement element = new MappingStackTraceElement(property, fileName, findLineNumberInQueue(lines, property));
      stackTrace.add(element);
    }
    return stackTrace;
  }

  /**
   * Forward-only cursor over a file's lines: firstLine is the index of the next unread line, which
   * after a removal equals the 1-based number of the line just removed.
   */
  private static class Lines
  {
    private List<String> lines;
    private int firstLine;

    public static Lines empty()
    {
      return new Lines(Collections.emptyList());
    }

    public Lines(List<String> lines)
    {
      this.lines = lines;
      this.firstLine = 0;
    }

    public boolean isEmpty()
    {
      return firstLine >= lines.size();
    }

    public String removeFirst()
    {
      String line = lines.get(firstLine);
      firstLine++;
      return line;
    }

    public int getFirstLine()
    {
      return firstLine;
    }
  }
}
