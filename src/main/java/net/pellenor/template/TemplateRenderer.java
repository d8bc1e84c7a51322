/*
 * Renders a compiled template against a model map. Each render builds a fresh ST from the compiled
 * template's native group, adds every model entry as an attribute, and writes the result without
 * line wrapping. Problems the template engine reports while writing go into this renderer's error
 * set rather than being thrown, and getRenderErrors exposes them until the next render call.
 */
package net.pellenor.template;

import java.io.StringWriter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import net.pellenor.expansion.runner.ExpansionException;

import org.stringtemplate.v4.AutoIndentWriter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STWriter;
import org.stringtemplate.v4.compiler.CompiledST;
import org.stringtemplate.v4.misc.STMessage;

public class TemplateRenderer {
    private CompiledST templateImpl;
    /**
     * A HashSet, so a repeated message is stored once and no order is kept; getRenderErrors
     * returns this live set itself, not a copy.
     */
    private HashSet<String> renderErrors = new HashSet<>();
    private STErrorListener errorListener = createErrorListener();

    public TemplateRenderer(CompiledST templateImpl) {
        this.templateImpl = templateImpl;
    }

    public String render(Map<String, Object> model) {
        String result;
        // Clearing first means the set holds only messages from the latest render.
        renderErrors.clear();

        // The compiled template may be shared, so templates built from it are rendered one at a time.
        synchronized (templateImpl) {
            ST template = templateImpl.nativeGroup.createStringTemplate(templateImpl);
            for (String key : model.keySet()) {
                template.add(key, model.get(key));
            }
            try (StringWriter writer = new StringWriter()) {
                AutoIndentWriter stWriter = new AutoIndentWriter(writer);
                stWriter.setLineWidth(STWriter.NO_WRAP); // no wrapping lines please...
                template.write(stWriter, Locale.getDefault(), errorListener);
                result = writer.toString();
            } catch (Exception e) {
                // Exceptions thrown while writing or closing the writer are wrapped in
                // ExpansionException, unlike reported template errors, which only land in the
                // error set.
                throw new ExpansionException("Error while rendering template", e);
            }
        }

        return result;
    }

    public HashSet<String> getRenderErrors() {
        return renderErrors;
    }

    private STErrorListener createErrorListener() {
        return new STErrorListener() {
            @Override
            public void compileTimeError(STMessage stMessage) {
                renderErrors.add(stMessage.toString());
            }

            @Override
            public void runTimeError(STMessage stMessage) {
                renderErrors.add(stMessage.toString());
            }

            @Override
            public void IOError(STMessage stMessage) {
                renderErrors.add(stMessage.toString());
            }

            @Override
            public void internalError(STMessage stMessage) {
                renderErrors.add(stMessage.toString());
            }
        };
    }
}
