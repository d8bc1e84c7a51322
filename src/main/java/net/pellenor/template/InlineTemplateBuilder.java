/*
 * Compiles inline template text that uses '$' as both start and stop delimiter into a CompiledST
 * and wraps it in a TemplateRenderer. Compilation registers the string and DataRef renderers and
 * the string model adaptor on the group that created the template, so the compiled template
 * carries them into every render. Compiled results can be kept in a static cache keyed by the
 * template text, which clearCache empties.
 */
package net.pellenor.template;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.pellenor.expansion.runner.CacheUtils;
import net.pellenor.sys.DataRef;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.compiler.CompiledST;

public class InlineTemplateBuilder {

    /**
     * Keyed by the raw template text and shared by all callers, so it is a concurrent map.
     */
    private static final Map<String, CompiledST> templateCache = new ConcurrentHashMap<>();

    public static TemplateRenderer buildPathTemplateRenderer(String templateString) {
        return buildPathTemplateRenderer(templateString, true);
    }

    public static TemplateRenderer buildPathTemplateRenderer(String templateString, boolean useCache) {

        CompiledST template;
        if (useCache)
            template = CacheUtils.getFromCache(templateCache, templateString, InlineTemplateBuilder::buildTemplate);
        else
            template = buildTemplate(templateString);

        return new TemplateRenderer(template);
    }

    private static CompiledST buildTemplate(String templateString) {
        // With '$' delimiters, text such as "Hello $name$" refers to the attribute name.
        ST template = new ST(templateString, '$', '$');
        STGroup group = template.groupThatCreatedThisInstance;

        group.registerRenderer(String.class, new TemplateStringRenderer());
        group.registerRenderer(DataRef.class, new TemplateDataRefRenderer());
        group.registerModelAdaptor(String.class, new TemplateStringModelAdaptor());

        return template.impl;
    }

    public static boolean hasCachedTemplates() {
        return !templateCache.isEmpty();
    }

    public static void clearCache() {
        templateCache.clear();
    }
}
