/*
 * Adds property-style conversions to String attributes, so a template expression such as
 * name.firstToUpper turns "orderLine" into "OrderLine". Names that convertValue does not know fall
 * through to the standard ObjectModelAdaptor lookup on the String object.
 */
package net.pellenor.template;

import net.pellenor.naming.ElementNameConverter;
import net.dradarex.util.StringUtil;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.ObjectModelAdaptor;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

public class TemplateStringModelAdaptor extends ObjectModelAdaptor {

    @Override
    public Object getProperty(Interpreter interpreter, ST self, Object object, Object property, String propertyName) throws STNoSuchPropertyException {
        // A null property object cannot be resolved and is reported as a missing String property.
        if ( property==null ) {
            return throwNoSuchProperty(String.class.getName() + "." + propertyName);
        }

        // The cast relies on this adaptor being registered for String only.
        String value = convertValue(propertyName, (String) object);

        if (value != null)
            return value;

        return super.getProperty(interpreter, self, object, property, propertyName);
    }

    protected String convertValue(String format, String value) {

        // upper and toUpper are aliases, as are lower and toLower. These names differ from
        // TemplateStringRenderer's format options, for example asKebab here versus kebab there.
        if (format.equals("upper"))
            return value.toUpperCase();
        else if (format.equals("lower"))
            return value.toLowerCase();
        else if (format.equals("toUpper"))
            return value.toUpperCase();
        else if (format.equals("toLower"))
            return value.toLowerCase();
        else if (format.equals("firstToUpper"))
            return StringUtil.firstToUpperCase(value);
        else if (format.equals("firstToLower"))
            return StringUtil.firstToLowerCase(value);
        else if (format.equals("prettyString"))
            return ElementNameConverter.getSpaced(value);
        else if (format.equals("asPath"))
            return StringUtil.asPath(value);
        else if (format.equals("asKebab"))
            return ElementNameConverter.getDashed(value);
        else if (format.equals("asCamelCase"))
            return ElementNameConverter.getCamelCase(value);

        return null;
    }
}
