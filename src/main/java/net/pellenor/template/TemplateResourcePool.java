package net.pellenor.template;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.pellenor.expansion.runner.TemplateRenderingFailedException;
import net.pellenor.sys.DataRef;

import org.stringtemplate.v4.STGroupFile;

/**
 * Keeps a list of TemplateResources per template name and hands out one that can be taken,
 * loading a new one when all existing resources are in use.
 */
public class TemplateResourcePool {
    public static final String ENCODING = "UTF-8";

    /**
     * Single process-wide pool.
     */
    private static TemplateResourcePool pool = new TemplateResourcePool();

    public static TemplateResourcePool getPool() {
        return pool;
    }

    /**
     * One list per template name; each entry holds its own STGroupFile and is used by one caller
     * at a time.
     */
    private final Map<String, List<TemplateResource>> templateCache = new ConcurrentHashMap<>();

    public TemplateResource getTemplate(String templateName) {
        return getTemplate(templateName, null, null);
    }

    public void clearCache() {
        templateCache.clear();
    }

    public boolean hasCache() {
        return !templateCache.isEmpty();
    }

    public TemplateResource getTemplate(String templateName, Character startChar, Character endChar) {
        return getOrCalculateTemplate(templateName, name -> loadNewTemplateResource(name, startChar, endChar));
    }

    private TemplateResource getOrCalculateTemplate(String templateName, Function<String, TemplateResource> templateCalculator) {
        List<TemplateResource> templateResources = getTemplateResourceList(templateName);

        for (TemplateResource templateResource : templateResources) {
            // take() succeeding reserves this resource for the caller; resources that are in use
            // are skipped.
            if (templateResource.take()) {
                return templateResource;
            }
        }

        // we did not find any existing template resources that are not being used.
        TemplateResource templateResource = templateCalculator.apply(templateName);

        // we aren't done with the resource yet, so no call to release

        // don't forget to add this template resource to the collection that the rest of the instances are in.
        templateResources.add(templateResource);

        return templateResource;
    }

    private TemplateResource loadNewTemplateResource(String templateName, Character startChar, Character endChar) {
        STGroupFile stGroupFile;

        // Custom delimiters are used only when both are given; otherwise the group file's defaults
        // apply.
        if (startChar != null && endChar != null)
            stGroupFile = new STGroupFile(templateName, ENCODING, startChar, endChar);
        else
            stGroupFile = new STGroupFile(templateName, ENCODING);

        Set<String> renderErrors = new LinkedHashSet<>();

        // The listener goes on before registration, so errors raised while setting up the group
        // end up in renderErrors.
        TemplateHelper.attachLoggingListener(stGroupFile, renderErrors);

        stGroupFile.registerRenderer(String.class, new TemplateStringRenderer());
        stGroupFile.registerRenderer(DataRef.class, new TemplateDataRefRenderer());
        stGroupFile.registerRenderer(PrettyObject.class, new PrettyObjectRenderer());
        stGroupFile.registerModelAdaptor(String.class, new TemplateStringModelAdaptor());
        stGroupFile.registerModelAdaptor(Map.class, new TemplateMapAdapter());
        stGroupFile.registerModelAdaptor(Object.class, new TemplateObjectModelAdaptor());

        // A group that reported errors while loading is rejected and never enters the pool.
        if(!renderErrors.isEmpty()) {
            throw new TemplateRenderingFailedException(templateName, renderErrors, new HashMap<>());
        }

        TemplateResource resource = new TemplateResource(templateName, stGroupFile);

        // Taken before returning so no other caller can claim it before it is added to the list.
        resource.take();
        return resource;
    }

    protected List<TemplateResource> getTemplateResourceList(String templateName) {
        // computeIfAbsent makes sure concurrent first calls for one name share the same list.
        return templateCache.computeIfAbsent(templateName, name -> new CopyOnWriteArrayList<>());
    }
}
