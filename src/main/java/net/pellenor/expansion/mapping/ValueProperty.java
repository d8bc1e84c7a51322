package net.pellenor.expansion.mapping;

/**
 * A value element: its eval gives the value put in the result under its name.
 */
public class ValueProperty extends EvaluatedProperty {
}
