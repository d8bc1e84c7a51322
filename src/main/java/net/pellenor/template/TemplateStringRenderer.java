package net.pellenor.template;

import java.util.Locale;

import net.pellenor.naming.ElementNameConverter;
import net.dradarex.util.StringUtil;

import org.stringtemplate.v4.AttributeRenderer;

public class TemplateStringRenderer implements AttributeRenderer {
    @Override
    public String toString(Object object, String format, Locale locale) {
        // Null renders as an empty string, whatever the format.
        String string = (object == null ? "" : object.toString());

        if (format != null) {
            // Format names differ from TemplateStringModelAdaptor's, e.g. "kebab" here but
            // "asKebab" there.
            if (format.equals("upper"))
                return string.toUpperCase();
            else if (format.equals("lower"))
                return string.toLowerCase();
            else if (format.equals("firstToUpper"))
                return StringUtil.firstToUpperCase(string);
            else if (format.equals("firstToLower"))
                return StringUtil.firstToLowerCase(string);
            else if (format.equals("toPath"))
                return StringUtil.asPath(string);
            else if (format.equals("kebab"))
                return ElementNameConverter.getDashed(string);
            else if (format.equals("camelCase"))
                return ElementNameConverter.getCamelCase(string);
            else
                throw new IllegalArgumentException("Unknown format option '" + format + "' when rendering '" + object + "' (" + (object == null ? "null": object.getClass().getCanonicalName() + ")"));
        }

        return string;
    }
}
