/*
 * A connector field linked to a single data command, read through getDataCommand, with no setter
 * in this class.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * A connector field.
 */
public class ConnectorFieldComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private DataCommandComposite dataCommand;

    public DataCommandComposite getDataCommand() {
        return dataCommand;
    }
}
