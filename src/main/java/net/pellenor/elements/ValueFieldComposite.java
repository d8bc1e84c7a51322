/*
 * Links one field to its value field type, a calculated field and a connector field. All four
 * references are read-only here and stay null if never assigned.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A field whose value has a value field type.
 */
public class ValueFieldComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private FieldComposite field;
    private ValueFieldTypeComposite valueFieldType;
    private CalculatedFieldComposite calculatedField;
    private ConnectorFieldComposite connectorField;

    public FieldComposite getField() {
        return field;
    }

    public ValueFieldTypeComposite getValueFieldType() {
        return valueFieldType;
    }

    public CalculatedFieldComposite getCalculatedField() {
        return calculatedField;
    }

    public ConnectorFieldComposite getConnectorField() {
        return connectorField;
    }
}
