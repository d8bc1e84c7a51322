package net.pellenor.expander;

import java.io.File;

import net.pellenor.context.SystemContext;
import net.pellenor.elements.ArtifactComposite;

/**
 * The class deals with tracing the expansion.
 * 
 * Tracing is activated by setting the system property 'expanders.traceFeatures' to true.
 */
public class ExpansionTracing {

    /**
     * Public and mutable so that enableTracing can switch it on at runtime after the property was
     * read.
     */
    public static boolean ENABLED = SystemContext.getPropertyFlag("expanders.traceFeatures", false);

    public static String expanderComment(final ArtifactComposite artifact, final File artifactFile) {
        final String fileName = artifactFile.getName();
        // The extension includes the dot, which getFormat strips. For a file name without a dot
        // the whole name is used as the extension.
        final String extension = fileName.substring(Math.max(0, fileName.lastIndexOf('.')));
        
        // Uses the line format, so extensions registered only with a null block format still work
        // here.
        final String fmt = CommentFormat.getFormat(extension, CommentFormat.LINE_FORMATS);
        return String.format(fmt, "Expander: " + artifact.getExpander().getQualifiedName());
    }
    
    public static void enableTracing() {
        ENABLED = true;
    }
}
