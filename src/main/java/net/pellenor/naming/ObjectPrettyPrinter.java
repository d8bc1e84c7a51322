/*
 * Renders an object as text by recursion. Values whose own class declares toString print as
 * themselves, collections become "[ a, b ]", and maps or beans become "{ key: value, ... }" built
 * from map entries or public getters. print then reshapes that one-line string according to the
 * FORMAT chosen through setFormat, which defaults to the flat form. A conversion failure is logged
 * and falls back to the plain toString.
 */
package net.pellenor.naming;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.pellenor.expander.out.ExpansionPrinter;
import net.dradarex.util.StringUtil;

/**
 * Pretty printer that expands opaque objects.
 */
public class ObjectPrettyPrinter {

    public enum FORMAT {
        FLAT_OBJECT,
        OBJECT,
        INDENT
    }

    private FORMAT format = FORMAT.FLAT_OBJECT;

    public String print(Object object) {
        try {
            String objectString = toString(object);
            return format(objectString);

        } catch (Exception e) {
            ExpansionPrinter.getInstance().println("Failed to convert " + object + " to printable format", e);
            return object.toString();
        }
    }

    public String toString(Object object) throws Exception {
        // Null renders as an empty string, so a null attribute shows as "key: ".
        if (object == null) {
            return "";
        }
        // This check runs before the Collection and Map cases, so a collection whose class
        // declares its own toString is printed by that toString.
        if (definesOwnToStringMethod(object.getClass())) {
            return object.toString();
        }
        if (object instanceof Collection) {
            return toString((Collection) object);
        }
        Map<String, String> attributes = getAttributes(object);

        return toString(attributes);
    }

    private Map<String, String> getAttributes(Object object) throws Exception {
        if (object instanceof Map) {
            return getAttributesFromMap((Map) object);
        } else {
            return getAttributesFromObject(object);
        }
    }

    private Map<String, String> getAttributesFromMap(Map object) throws Exception {
        // Keys are converted with toString and values are rendered recursively. The HashMap gives
        // the output no fixed key order.
        Map<String, String> attributes = new HashMap<String, String>();

        for (Object key : object.keySet()) {
            attributes.put(key.toString(), toString(object.get(key)));
        }
        return attributes;
    }

    private Map<String, String> getAttributesFromObject(Object object) throws Exception {
        Class<?> objectClass = object.getClass();

        Map<String, String> attributes = new HashMap<String, String>();

        Method[] methods = objectClass.getMethods();

        for (Method method : methods) {
            // Only public no-argument methods whose names start with "get" and that the object's
            // exact class declares are read. Inherited getters and getClass are therefore skipped.
            if (method.getName().startsWith("get")
                    && method.getParameterTypes().length == 0
                    && method.getDeclaringClass().equals(objectClass)) {
                method.setAccessible(true);
                Object value = method.invoke(object);
                // The first "get" is removed and the remainder is passed to
                // StringUtil.firstToLowerCase to form the key.
                attributes.put(StringUtil.firstToLowerCase(method.getName().replaceFirst("get", "")), toString(value));
            }
        }
        return attributes;
    }

    private String toString(Map<String, String> attributes) {
        StringBuilder sb = new StringBuilder("{ ");

        // Counts down the remaining keys so that ", " goes between entries but not after the last
        // one; an empty map gives "{  }".
        int nbKeysLeft = attributes.keySet().size();
        for (String attr : attributes.keySet()) {
            sb.append(attr).append(": ").append(attributes.get(attr));
            if (--nbKeysLeft > 0) {
                sb.append(", ");
            }
        }
        sb.append(" }");

        return sb.toString();
    }

    private String toString(Collection<Object> collection) throws Exception {
        StringBuilder sb = new StringBuilder("[ ");

        int nbItemsLeft = collection.size();
        for (Object item : collection) {
            sb.append(toString(item));
            if (--nbItemsLeft > 0) {
                sb.append(", ");
            }
        }
        return sb.append(" ]").toString();
    }

    private String format(String objectString) {
        switch (format) {
            case OBJECT:
                return formatAsObject(objectString);
            case INDENT:
                return formatAsIndent(objectString);
            default:
                return objectString;
        }
    }

    /**
     * Breaks the line after each opening bracket and comma and before each closing bracket, then
     * indents two spaces per open level. "{ a: 1, b: [ x ] }" becomes six lines, with x indented
     * four spaces. Commas or brackets inside values are split the same way.
     */
    private String formatAsObject(String objectString) {
        String[] lines = objectString
                .replaceAll("([{\\[])", "$1\n")
                .replaceAll("([}\\]])", "\n$1")
                .replaceAll("(,)", "$1\n")
                .split("\n");

        StringBuilder sb = new StringBuilder();

        int indent = 0;

        for (String line : lines) {
            // The indent drops before a closing line is written, so it lines up with its opener,
            // and rises only after an opening line, so only the contents move in.
            if (line.contains("}") || line.contains("]")) {
                indent--;
            }
            for (int i = 0; i < indent; i++) {
                sb.append("  ");
            }
            sb.append(line.trim()).append("\n");
            if (line.contains("{") || line.contains("[")) {
                indent++;
            }
        }

        return sb.toString().trim();
    }

    private String formatAsIndent(String objectString) {
        // Removes the outer braces, puts each bracket on its own line, folds a comma that follows
        // a closing bracket into that bracket, and turns other commas into line breaks. "{ a: 1,
        // b: [ x ] }" ends as "a: 1", "b:" and "  x".
        String[] lines = objectString
                .replaceAll("^\\{", "")
                .replaceAll("}$", "")
                .replaceAll("([\\[{])", "\n$1\n")
                .replaceAll("([}\\]]),?", "\n$1\n")
                .replaceAll("(,)", "\n")
                .split("\n");

        StringBuilder sb = new StringBuilder();

        int indent = 0;

        for (String line : lines) {
            // Bracket lines only move the indent and are never written, so nesting shows through
            // indentation alone.
            if (line.contains("}") || line.contains("]")) {
                indent--;
            } else if (line.contains("{") || line.contains("[")) {
                indent++;
            } else {
                for (int i = 0; i < indent; i++) {
                    sb.append("  ");
                }
                sb.append(line.trim()).append("\n");
            }
        }

        return sb.toString().trim();
    }


    public ObjectPrettyPrinter setFormat(FORMAT format) {
        this.format = format;
        return this;
    }

    public ObjectPrettyPrinter setFormat(String format) {
        // FORMAT.valueOf throws IllegalArgumentException for any name that is not an exact
        // constant name.
        this.format = FORMAT.valueOf(format);
        return this;
    }

    private boolean definesOwnToStringMethod(Class<?> objectClass) throws NoSuchMethodException {
        // getMethod finds the public toString whether or not it is inherited. Only a declaration
        // in the object's exact class counts, so a subclass of an overriding class takes the
        // attribute path.
        return objectClass.getMethod("toString").getDeclaringClass().equals(objectClass);
    }


}
