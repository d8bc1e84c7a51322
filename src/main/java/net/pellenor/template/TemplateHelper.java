package net.pellenor.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.output.StringBuilderWriter;

import org.stringtemplate.v4.AutoIndentWriter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STWriter;
import org.stringtemplate.v4.compiler.FormalArgument;
import org.stringtemplate.v4.misc.STMessage;

public final class TemplateHelper {

    /**
     * Every kind of template error, compile, runtime, IO and internal, is added to the given
     * collection as text.
     */
    public static void attachLoggingListener(STGroup group, final Collection<String> errors) {
        group.setListener(new STErrorListener() {
            @Override
            public void compileTimeError(STMessage stMessage) {
                errors.add(stMessage.toString());
            }

            @Override
            public void runTimeError(STMessage stMessage) {
                errors.add(stMessage.toString());
            }

            @Override
            public void IOError(STMessage stMessage) {
                errors.add(stMessage.toString());
            }

            @Override
            public void internalError(STMessage stMessage) {
                errors.add(stMessage.toString());
            }
        });
    }

    public static String renderTemplate(Map<String, Object> model, STGroup templateGroup, Collection<String> errors) {
        // Collect all template errors in the given collection.
        attachLoggingListener(templateGroup, errors);

        // Populate the template with information supplied in the source model.

        DynamicST template = new DynamicST(templateGroup.getInstanceOf("base"), model.keySet());
        for (Map.Entry<String, Object> entry : model.entrySet()) {
            template.add(entry.getKey(), entry.getValue());
        }
        // A line width of -1 turns off line wrapping.
        return template.render(Locale.getDefault(), STWriter.NO_WRAP);
    }

    /**
     * Template whose formal arguments are its declared ones and the model's keys, so add() accepts
     * every key and none are rejected as undefined.
     */
    private static class DynamicST extends ST {
        public DynamicST(ST st, Collection<String> keys) {
            super(st);
            defineFormalArgs(keys);
        }

        public void defineFormalArgs(Collection<String> keys) {
            // The declared arguments keep their positions, by which the compiled template reads
            // them; the model keys that are not declared follow, in place of an earlier model's.
            List<FormalArgument> args = new ArrayList<>();
            if (impl.formalArguments != null) {
                for (FormalArgument arg : impl.formalArguments.values()) {
                    if (!(arg instanceof ModelKeyArgument)) {
                        args.add(arg);
                    }
                }
            }
            for (String key : keys) {
                if (args.stream().noneMatch(arg -> arg.name.equals(key))) {
                    args.add(new ModelKeyArgument(key));
                }
            }
            impl.defineFormalArgs(null);
            impl.defineFormalArgs(args);
            // One slot per argument, filled with EMPTY_ATTR so unset arguments show as missing,
            // not null.
            locals = new Object[args.size()];
            Arrays.fill(locals, ST.EMPTY_ATTR);
        }

        @Override
        public String render(Locale locale, int lineWidth) {
            StringBuilderWriter out = new StringBuilderWriter();
            STWriter wr = new AutoIndentWriter(out);
            wr.setLineWidth(lineWidth);
            write(wr, locale);
            return out.toString();
        }
    }

    /**
     * A formal argument defined for a model key that the template does not declare.
     */
    private static class ModelKeyArgument extends FormalArgument {
        ModelKeyArgument(String name) {
            super(name);
        }
    }
}
