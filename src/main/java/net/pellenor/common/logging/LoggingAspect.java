/*
 * Describes how generated code logs: its imports, declarations, template name and the wrapping
 * statement for each level.
 */
package net.pellenor.common.logging;

public interface LoggingAspect {

    String getImports();

    String getVariableDeclarations();

    String getTemplateName();

    LogStatement getError();

    LogStatement getWarning();

    LogStatement getInfo();

    LogStatement getDebug();
}
