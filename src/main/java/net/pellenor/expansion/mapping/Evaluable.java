/*
 * Gives a property the Evaluation that ConfigObjectMapper runs to get its value.
 */
package net.pellenor.expansion.mapping;

public interface Evaluable {
    Evaluation getEval();
}
