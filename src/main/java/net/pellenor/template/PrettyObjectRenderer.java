/*
 * Renders a PrettyObject through a fresh ObjectPrettyPrinter whose format is chosen from the
 * template's format option.
 */
package net.pellenor.template;

import java.util.Locale;

import net.pellenor.naming.ObjectPrettyPrinter;

import org.stringtemplate.v4.AttributeRenderer;

public class PrettyObjectRenderer implements AttributeRenderer {

    @Override
    public String toString(Object object, String format, Locale locale) {
        // The cast fails with ClassCastException for any other type, so this renderer must be
        // registered only for PrettyObject.
        PrettyObject prettyObject = (PrettyObject) object;

        ObjectPrettyPrinter objectPrinter = getObjectPrinter(format);
        return objectPrinter.print(prettyObject.getObject());
    }

    private ObjectPrettyPrinter getObjectPrinter(String format) {
        ObjectPrettyPrinter printer = new ObjectPrettyPrinter();
        // A null or unrecognized format, for example "json", falls back to OBJECT.
        if ("indent".equals(format))
            return printer.setFormat(ObjectPrettyPrinter.FORMAT.INDENT);
        else if ("flat".equals(format))
            return printer.setFormat(ObjectPrettyPrinter.FORMAT.FLAT_OBJECT);
        else
            return printer.setFormat(ObjectPrettyPrinter.FORMAT.OBJECT);
    }
}
