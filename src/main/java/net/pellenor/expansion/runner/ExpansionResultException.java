/*
 * Unchecked exception adding no message, cause or fields of its own.
 */
package net.pellenor.expansion.runner;

public class ExpansionResultException extends RuntimeException
{
}
