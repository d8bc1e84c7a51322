package net.pellenor.expansion.mapping;

/**
 * A let element: its value extends the scope of its siblings and is not part of the result.
 */
public class LetProperty extends EvaluatedProperty {
}
