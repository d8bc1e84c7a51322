/*
 * Turns logging off in generated code: there are no imports and no logger declaration. Each level
 * wraps the log call in a block comment, so the call stays in the source but never runs. All four
 * levels share one statement object.
 */
package net.pellenor.common.logging;

public class NoLoggerAspect implements LoggingAspect {

    private static LogStatement EMPTY_LOG_STATEMENT = new LogStatement() {
        @Override
        public String getBefore() {
            return "/*";
        }

        @Override
        public String getAfter() {
            return "*/";
        }
    };

    @Override
    public String getImports() {
        return "";
    }

    @Override
    public String getVariableDeclarations() {
        return "";
    }

    @Override
    public String getTemplateName() {
        return "noLogger";
    }

    @Override
    public LogStatement getError() {
        return EMPTY_LOG_STATEMENT;
    }

    @Override
    public LogStatement getWarning() {
        return EMPTY_LOG_STATEMENT;
    }

    @Override
    public LogStatement getInfo() {
        return EMPTY_LOG_STATEMENT;
    }

    @Override
    public LogStatement getDebug() {
        return EMPTY_LOG_STATEMENT;
    }
}
