/*
 * Picks the LoggingAspect for a class being generated. Without a program expansion context, the
 * default NsxLoggerFactory is used. With one, the factory comes from the options of the program
 * element: logging.none gives NoLoggerAspect, logging.custom loads a named factory class by
 * reflection, and otherwise NsxLoggerFactory is used. Factories are kept per program in a static
 * map. Each request then builds a new aspect for the given qualified name.
 */
package net.pellenor.common.logging;

import java.util.HashMap;
import java.util.Map;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.expansion.runner.CacheUtils;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.valuetype.JavaClassName;
import net.dradarex.util.Options;

public class LoggingAspects {

    /**
     * Keyed by program and filled through CacheUtils.getFromCache with createLoggingFactory.
     * Lookups depend on the equals and hashCode of ProgramComposite.
     */
    private static final Map<ProgramComposite, LoggingFactory> loggerFactories = new HashMap<>();

    public static LoggingAspect getLoggingAspect(CompositeExpansionContext<?> expansionContext, JavaClassName name) {
        return getLoggingAspect(expansionContext, name.getQualifiedName());
    }

    public static LoggingAspect getLoggingAspect(CompositeExpansionContext<?> expansionContext, String name) {
        return getLoggingFactory(expansionContext).createAspect(name);
    }


    private static LoggingFactory getLoggingFactory(CompositeExpansionContext<?> expansionContext) {
        Options.Option<ProgramExpansionContext<?>> programExpansionContextOption = expansionContext.getContext().getContext(ProgramExpansionContext.class);
        // With no program context there is no cache key, so a fresh default factory is returned.
        if (programExpansionContextOption.isEmpty()) {
            return getDefaultFactory();
        }
        ProgramExpansionContext<?> programExpansionContext = programExpansionContextOption.getValue();

        return CacheUtils.getFromCache(loggerFactories, programExpansionContext.getProgram(), LoggingAspects::createLoggingFactory);
    }

    private static LoggingFactory createLoggingFactory(ProgramComposite program) {
        CompositeProjection programElement = program.getProgramElement();
        // A program element without options always gets the default factory.
        if (!(programElement instanceof CompositeWithOptions)) {
            return getDefaultFactory();
        }
        CompositeWithOptions<?> element = (CompositeWithOptions<?>) programElement;

        // logging.none is checked first, so it wins when both options are set.
        if (element.getOption("logging.none").isDefined()) {
            return qualifiedName -> new NoLoggerAspect();
        }
        if (element.getOption("logging.custom").isDefined()) {
            String factoryClassName = (String) element.getOption("logging.custom").getValue();
            return createLoggingFactory(factoryClassName);
        }
        return new NsxLoggerFactory();
    }

    private static LoggingFactory createLoggingFactory(String factoryClassName) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            // The context class loader is used so that factory classes visible to the current
            // thread can be found.
            Class<LoggingFactory> factoryClass = (Class<LoggingFactory>) contextClassLoader.loadClass(factoryClassName);
            return factoryClass.getConstructor().newInstance();
        } catch (Exception e) {
            // Any reflective failure, such as an unknown class or a missing public no-argument
            // constructor, becomes an ExpansionException that names the class.
            throw new ExpansionException("Failed to create LoggingFactory from " + factoryClassName, e);
        }
    }

    private static LoggingFactory getDefaultFactory() {
        return new NsxLoggerFactory();
    }

}
