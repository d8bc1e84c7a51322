/*
 * Generates logging through net.dradarex.logging. It imports Logger and LoggerFactory, declares a
 * static logger for the generated class, and wraps each message in a check that the level is
 * enabled. The four level statements are built once and shared, and only the variable declaration
 * depends on the instance.
 */
package net.pellenor.common.logging;

import net.pellenor.descriptor.ClassDescriptor;
import net.dradarex.util.StringUtil;

public class NsxLoggerAspect implements LoggingAspect {

    private static final String IMPORTS = StringUtil.joinLines(
            "import net.dradarex.logging.LoggerFactory;",
            "import net.dradarex.logging.Logger;"
    );
    private static final LogStatement ERROR_LOG_STATEMENT = createLogStatement("isErrorEnabled", "error");
    private static final LogStatement WARNING_LOG_STATEMENT = createLogStatement("isWarnEnabled", "warn");
    private static final LogStatement INFO_LOG_STATEMENT = createLogStatement("isInfoEnabled", "info");
    private static final LogStatement DEBUG_LOG_STATEMENT = createLogStatement("isDebugEnabled", "debug");
    /**
     * Supplies the class name written into the logger declaration.
     */
    private final ClassDescriptor classDescriptor;

    public NsxLoggerAspect(ClassDescriptor classDescriptor) {
        this.classDescriptor = classDescriptor;
    }

    /**
     * The qualified name is parsed with ClassDescriptor.fromQualifiedName.
     */
    public NsxLoggerAspect(String qualifiedName) {
        this(ClassDescriptor.fromQualifiedName(qualifiedName));
    }

    @Override
    public String getImports() {
        return IMPORTS;
    }

    @Override
    public String getVariableDeclarations() {
        // For class name Order this gives "private static final Logger logger =
        // LoggerFactory.getLogger(Order.class);". The field name must match the "logger." used in
        // the statements.
        return StringUtil.joinLines(
                "private static final Logger logger = LoggerFactory.getLogger(" + classDescriptor.getClassName() + ".class);"
        );
    }

    @Override
    public String getTemplateName() {
        return "nsxLogger";
    }

    @Override
    public LogStatement getError() {
        return ERROR_LOG_STATEMENT;
    }

    @Override
    public LogStatement getWarning() {
        return WARNING_LOG_STATEMENT;
    }

    @Override
    public LogStatement getInfo() {
        return INFO_LOG_STATEMENT;
    }

    @Override
    public LogStatement getDebug() {
        return DEBUG_LOG_STATEMENT;
    }

    /**
     * For ("isDebugEnabled", "debug"), the before text is "if (logger.isDebugEnabled()) {"
     * followed by "    logger.debug(", and the after text closes with "    );" and "}". Arguments
     * placed between them form a complete guarded call.
     */
    private static LogStatement createLogStatement(String logLevelEnabled, String logLevel) {
        return new LogStatement() {
            @Override
            public String getBefore() {
                return StringUtil.joinLines("if (logger." + logLevelEnabled + "()) {",
                        "    logger." + logLevel + "(");
            }

            @Override
            public String getAfter() {
                return StringUtil.joinLines(
                        "    );",
                        "}");
            }
        };
    }
}
