/*
 * A pair of code fragments that generated source places before and after a log message's
 * arguments.
 */
package net.pellenor.common.logging;

public interface LogStatement {
    String getBefore();

    String getAfter();
}
