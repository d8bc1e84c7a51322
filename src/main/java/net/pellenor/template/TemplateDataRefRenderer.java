/*
 * Renders DataRef values in templates. When the format option is toPath or toPathWithTypes, values
 * that also have a functional key become slash-separated path strings; any other value or format
 * falls back to toString.
 */
package net.pellenor.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.pellenor.sys.DataRef;
import net.pellenor.sys.DataRefWithFunctionalKey;
import net.dradarex.util.StringUtil;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.stringtemplate.v4.AttributeRenderer;

public class TemplateDataRefRenderer implements AttributeRenderer {
    @Override
    public String toString(Object value, String format, Locale locale) {

        if (format != null && value instanceof DataRef && value instanceof DataRefWithFunctionalKey) {
            if (format.equals("toPath")) {
                return toPath((DataRefWithFunctionalKey) value);
            } else if (format.equals("toPathWithTypes")) {
                return toPathWithTypes((DataRefWithFunctionalKey) value);
            }
        }

        return value.toString();
    }

    private String toPath(DataRefWithFunctionalKey dataRef) {
        List<String> path = new ArrayList<>();
        // For example, a key string "Customer::Order 1" yields the segments customer and order 1,
        // joined as customer/order 1 and sanitized to customer/order_1.
        for(String field : dataRef.getFunctionalKeyAsString().split("::"))
            path.add(StringUtil.firstToLowerCase(field));
        return asValidPath(StringUtil.join("/",path));
    }

    private String toPathWithTypes(DataRefWithFunctionalKey dataRef) {
        List<String> path = new ArrayList<>();

        // The first segment is the class name with a lowercase first letter plus s. A nested
        // reference's own typed path is inserted in front, so an Order keyed by a Customer Acme
        // and the number 5 gives customers/acme/orders/5.
        path.add(StringUtil.firstToLowerCase(((DataRef) dataRef).getClassName()) + "s");

        String[] fields = dataRef.getFunctionalKeyFields();
        for(String field : fields) {
            Object value = getValue(dataRef, field);

            if (value instanceof String)
                path.add(StringUtil.firstToLowerCase((String) value));
            else if (value instanceof DataRefWithFunctionalKey)
                path.add(0, toPathWithTypes((DataRefWithFunctionalKey) value));
            else
                path.add(value.toString());
        }

        return asValidPath(StringUtil.join("/",path));
    }

    private String asValidPath(String pathSegment) {
        // Any character other than letters, digits, underscore, dot, slash and hyphen becomes an
        // underscore; slashes are kept, so a key value containing one adds path levels.
        return pathSegment.replaceAll("[^a-zA-Z0-9_./\\-]", "_");
    }

    private Object getValue(DataRefWithFunctionalKey dataRef, String fieldName) {
        try {
            return MethodUtils.invokeMethod(dataRef, "get" + StringUtil.firstToUpperCase(fieldName));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to get value from field '" + fieldName + "' from '" + dataRef.getClass() + "'", e);
        }
    }
}
