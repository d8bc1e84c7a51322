/*
 * Map model adaptor that adds two pseudo-properties: asObject and asIndentedObject print the whole
 * map with ObjectPrettyPrinter in OBJECT or INDENT format.
 */
package net.pellenor.template;

import net.pellenor.naming.ObjectPrettyPrinter;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.MapModelAdaptor;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

public class TemplateMapAdapter extends MapModelAdaptor {

    @Override
    public Object getProperty(Interpreter interp, ST self, Object map,
                              Object property, String propertyName)
            throws STNoSuchPropertyException
    {
        if ( propertyName.equals("asObject") ) {
            return new ObjectPrettyPrinter().setFormat(ObjectPrettyPrinter.FORMAT.OBJECT).print(map);
        } else if ( propertyName.equals("asIndentedObject") ) {
            return new ObjectPrettyPrinter().setFormat(ObjectPrettyPrinter.FORMAT.INDENT).print(map);
        }

        // Every other name is an ordinary map lookup; the two names above take precedence over map
        // keys with the same name.
        return super.getProperty(interp, self, map, property, propertyName);
    }
}
