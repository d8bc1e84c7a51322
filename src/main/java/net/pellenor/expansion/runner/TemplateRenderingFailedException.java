/*
 * Exception whose message is built on each getMessage call. It contains a header, the resource
 * location, and one line per render error with its line number mapped to the resource file. When a
 * model is present it ends with a scope dump from MappingStackTraceBuilder. Errors that match
 * errorPattern have their line offset by where the named template is defined in the resource.
 * Errors that start with the resource's base name get their line plus one, and any other error is
 * copied unchanged.
 */
package net.pellenor.expansion.runner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellenor.expander.out.ExpansionPrinter;
import net.pellenor.expansion.mapping.internal.MappingStackTraceBuilder;
import net.dradarex.util.StringUtil;

import org.apache.commons.io.IOUtils;

public class TemplateRenderingFailedException extends RuntimeException
{
  private final Set<String> renderErrors;
  private final String resourceName;
  private final Map<String, Object> model;

  public TemplateRenderingFailedException(String resourceName, Set<String> renderErrors, Map<String, Object> model)
  {
    super("Error when rendering template");
    this.resourceName = resourceName;
    this.renderErrors = renderErrors;
    this.model = model;
  }

  private static final Pattern errorPattern = Pattern.compile("^(.*\\[(/base(?: /\\w+)*)] )(\\d+)(:.*)$");

  @Override
  public String getMessage()
  {
    StringBuilder message = new StringBuilder(super.getMessage());
    message.append("\n");
    // When there is no resource this placeholder also becomes the name that the fallback pattern
    // in appendRenderError expects.
    String basename = resourceName == null ? "unknown location" : new File(resourceName).getName();
    if (resourceName == null) {
      message.append("\tat unknown location\n");
    } else {
      message.append("\tat ").append(resourceName).append("(").append(basename).append(":1)\n");
    }
    for (String error : renderErrors) {
      appendRenderError(message, basename, error);
    }
    if (model != null) {
      message.append("\n").append(getScopeMessage(model));
    }
    return message.toString();
  }

  private void appendRenderError(StringBuilder message, String basename, String error)
  {
    Matcher matcher = errorPattern.matcher(error);
    if (matcher.matches()) {
      String before = matcher.group(1);
      String templatesString = matcher.group(2);
      List<String> templates = StringUtil.splitToList(templatesString.trim(), " ");
      String after = matcher.group(4);
      // Only the line number is rewritten; the text around it is kept as it was.
      int lineNumber = getLineNumber(Integer.parseInt(matcher.group(3)), templates);
      message.append("\t- ").append(before).append(lineNumber).append(after);
      appendLineNumber(message, basename, lineNumber);
      return;
    } else {
      Pattern altErrorPattern = Pattern.compile("(" + Pattern.quote(basename) + " )(\\d+)(:\\d+: .*)");
      Matcher altMatcher = altErrorPattern.matcher(error);
      if (altMatcher.matches()) {
        String before = altMatcher.group(1);
        int lineNumber = Integer.parseInt(altMatcher.group(2)) + 1;
        String after = altMatcher.group(3);
        message.append("\t- ").append(before).append(lineNumber).append(after);
        appendLineNumber(message, basename, lineNumber);
        return;
      }
    }
    // Errors matching neither form are listed verbatim with no location suffix.
    message.append("\t- ").append(error).append("\n");
  }

  private void appendLineNumber(StringBuilder message, String basename, int lineNumber)
  {
    message.append(". (").append(basename).append(":").append(lineNumber).append(")").append("\n");
  }

  private int getLineNumber(int rawLine, List<String> templateNames)
  {
    Collections.reverse(templateNames);
    String lastTemplate = null;
    for (String templateName : templateNames) {
      if (!templateName.startsWith("/_")) {
        lastTemplate = StringUtil.withoutPrefix(templateName, "/");
        break;
      }
    }
    if (lastTemplate == null) return rawLine;
    Pattern groupPattern = Pattern.compile(Pattern.quote(lastTemplate) + "\\(.*\\)\\s*::=\\s*[<\"].*");
    // The resource is read again for every matching error, through the class loader that loaded
    // this class.
    List<String> lines = getTemplateLines();
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      if (groupPattern.matcher(line).matches()) {
        return i + rawLine + 1;
      }
    }
    return rawLine;
  }

  private String getScopeMessage(Map<String, Object> scope)
  {
    return new MappingStackTraceBuilder().buildScopeMessage(scope);
  }

  private List<String> getTemplateLines()
  {
    if (resourceName != null) {
      try (InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream(resourceName)) {
        if (resourceAsStream == null) {
          return Collections.emptyList();
        } else {
          return IOUtils.readLines(resourceAsStream, StandardCharsets.UTF_8);
        }
      } catch (IOException e) {
        ExpansionPrinter.getInstance().println("Failed to read template " + resourceName, e);
      }
    }
    return Collections.emptyList();
  }
}
