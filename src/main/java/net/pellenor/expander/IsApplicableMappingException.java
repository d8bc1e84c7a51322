/*
 * A runtime exception for a failed isApplicable or condition evaluation that appends a source
 * location to its message. The location comes from the XML resource derived from the expression's
 * origin, loaded through the context class loader. That resource is searched for the reference
 * text, such as "<isApplicable>". The lookup runs again on every getMessage call.
 */
package net.pellenor.expander;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.pellenor.descriptor.ClassDescriptor;
import net.pellenor.io.LineReader;
import net.dradarex.util.StringUtil;

public class IsApplicableMappingException extends RuntimeException {
    private final IsApplicableExpression expression;

    IsApplicableMappingException(IsApplicableExpression expression, String message) {
        super(message);
        this.expression = expression;
    }

    IsApplicableMappingException(IsApplicableExpression expression, String message, Throwable cause) {
        super(message, cause);
        this.expression = expression;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + "\n\n" + "\tat " + getLocation();
    }

    private String getLocation() {
        // Load XML
        InputStream resourceAsStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName());
        // If the resource is missing or unreadable, the location falls back to the bare resource
        // path.
        if(resourceAsStream == null) {
            return resourceName();
        }

        List<String> lines;
        try {
            lines = LineReader.readLines(new InputStreamReader(resourceAsStream));
        } catch (IOException e) {
            return resourceName();
        }

        String lookup = expression.getReference();

        // The value stays 0 when no line contains the reference, and is then printed as "?". The
        // loop records only the first match, as a 1-based line number.
        int matchedLine = 0;

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if(line.contains(lookup)) {
                matchedLine = i+1;
                break;
            }
        }

        ClassDescriptor classDescriptor = ClassDescriptor.fromQualifiedName(qualifiedName());
        // The format is the resource path followed by "(ClassName.xml:line)", using the simple
        // class name taken from the origin.
        return String.format("%s(%s.xml:%s)", resourceName(), classDescriptor.getClassName(), matchedLine > 0 ? matchedLine : "?");
    }

    private String qualifiedName() {
        return expression.getOrigin();
    }

    private String resourceName() {
        return StringUtil.asPath(qualifiedName()) +".xml";
    }
}
