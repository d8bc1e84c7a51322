/*
 * Formats strings in templates according to the format option; for example, format "firstToLower"
 * turns "Order" into "order". Without a format, the text is returned as it is.
 */
package net.pellenor.template;

import java.util.Locale;

import net.pellenor.naming.ElementNameConverter;
import net.dradarex.util.StringUtil;

import org.stringtemplate.v4.AttributeRenderer;

public class TemplateStringRenderer implements AttributeRenderer {
    @Override
    public String toString(Object object, String format, Locale locale) {
        // A null object renders as an empty string.
        String text = (object == null ? "" : object.toString());

        // Unlike the model adaptor, this renderer treats an unknown format as an error: it throws
        // IllegalArgumentException naming the value and its type instead of falling back.
        if (format != null) {
            if (format.equals("upper"))
                return text.toUpperCase();
            else if (format.equals("lower"))
                return text.toLowerCase();
            else if (format.equals("firstToUpper"))
                return StringUtil.firstToUpperCase(text);
            else if (format.equals("firstToLower"))
                return StringUtil.firstToLowerCase(text);
            else if (format.equals("toPath"))
                return StringUtil.asPath(text);
            else if (format.equals("kebab"))
                return ElementNameConverter.getDashed(text);
            else if (format.equals("camelCase"))
                return ElementNameConverter.getCamelCase(text);
            else
                throw new IllegalArgumentException("Unknown format option '" + format + "' when rendering '" + object + "' (" + (object == null ? "null": object.getClass().getCanonicalName() + ")"));
        }

        return text;
    }
}
