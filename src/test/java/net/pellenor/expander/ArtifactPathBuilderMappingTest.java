/*
 * Checks that ArtifactPathBuilderMapping.xml, run through ConfigObjectMapper, builds the same
 * model map as the Java ArtifactPathBuilderMapping.createModel from the same sources. Sources are
 * a ClassBuilder, an expansion context, an expander read from XML and the name of a path usage.
 * Each test compares the two models for every PathUsage value, first for a configuration context
 * alone and then for a component under an application. Spot checks then pin a few derived paths,
 * so two models that agree but are both wrong still fail.
 */
package net.pellenor.expander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ApplicationComposite;
import net.pellenor.elements.ApplicationExpansionContext;
import net.pellenor.elements.ComponentComposite;
import net.pellenor.elements.ComponentExpansionContext;
import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.expansion.ExpansionSettingsComposite;
import net.pellenor.expansion.mapping.ConfigObjectMapper;
import net.pellenor.expansion.mapping.MappingFactory;
import net.pellenor.mapping.TreeToCompositeMappingContext;
import net.pellenor.sys.Context;

import org.junit.jupiter.api.Test;

/**
 * The mapping file ArtifactPathBuilderMapping.xml gives the same model as the Java mapping.
 */
class ArtifactPathBuilderMappingTest {

    /**
     * The expander names one layer type, technology and source type, each with a subdir;
     * artifactSubFolders is built from shared_layer, java and src.
     */
    private static final String EXPANDER_XML = "<expander name=\"E\" packageName=\"p\">"
            + "<layerType name=\"SHARED_LAYER\" subdir=\"shared_layer\"/>"
            + "<technology name=\"JAVA\" subdir=\"java\"/>"
            + "<sourceType name=\"SRC\" subdir=\"src\"/></expander>";

    /**
     * A configuration context on the empty context with only the expansion directory set, so no
     * application or component lies above it.
     */
    private static ExpansionConfigurationExpansionContext configurationContext() {
        ExpansionSettingsComposite settings = new ExpansionSettingsComposite();
        settings.setExpansionDirectory("/tmp/expansion");
        ExpansionConfigurationComposite configuration = new ExpansionConfigurationComposite();
        configuration.setExpansionSettings(settings);
        return new ExpansionConfigurationExpansionContext(configuration, Context.emptyContext());
    }

    /** A component under an application: program, application instance, component and module. */
    private static ComponentExpansionContext componentContext() {
        // Each context is built on the context of the one above, so the component's chain reaches
        // back through the application to the configuration.
        ApplicationExpansionContext application = new ApplicationExpansionContext(new ApplicationComposite(),
                configurationContext().getContext());
        application.setExpansionDirectory(new File("/tmp/expansion/app"));
        application.setSourceDirectory(new File("/tmp/model/app"));
        ComponentExpansionContext component = new ComponentExpansionContext(new ComponentComposite(),
                application.getContext());
        // Expansion and source directories are set apart so the asserts can tell which one a path
        // came from: /tmp/expansion for EXPAND, /tmp/model for HARVEST.
        component.setExpansionDirectory(new File("/tmp/expansion/app/comp"));
        component.setSourceDirectory(new File("/tmp/model/app/comp"));
        return component;
    }

    /**
     * The usage goes into the sources as its name, a String, not as the enum constant.
     */
    private static Map<String, Object> sources(CompositeExpansionContext<?> context, ArtifactPathBuilder.PathUsage usage)
            throws Exception {
        ExpanderComposite expander = new TreeToCompositeMappingContext().readTree(
                new ByteArrayInputStream(EXPANDER_XML.getBytes(StandardCharsets.UTF_8)), ExpanderComposite.class);
        Map<String, Object> sources = new HashMap<>();
        sources.put("classBuilder", new ClassBuilder());
        sources.put("expansionContext", context);
        sources.put("expander", expander);
        sources.put("usage", usage.name());
        return sources;
    }

    /**
     * Loads the mapping file by its class-path path and maps the sources into a map of model
     * values.
     */
    private static Map<String, Object> xmlModel(Map<String, Object> sources) {
        return new ConfigObjectMapper(new MappingFactory().getMapping("net/pellenor/expander/ArtifactPathBuilderMapping.xml"))
                .map(sources);
    }

    @Test
    void configurationContextOnly() throws Exception {
        // Every usage is compared, and the usage name is the failure message, so a usage where the
        // two mappings differ is named in the report.
        for (ArtifactPathBuilder.PathUsage usage : ArtifactPathBuilder.PathUsage.values()) {
            Map<String, Object> sources = sources(configurationContext(), usage);
            Map<String, Object> javaModel = ArtifactPathBuilderMapping.createModel(sources);
            Map<String, Object> xmlModel = xmlModel(sources);
            assertEquals(javaModel, xmlModel, usage.name());
            // With no application above, neither a program nor an applicationRoot entry appears.
            assertFalse(xmlModel.containsKey("program"), usage.name());
            assertFalse(xmlModel.containsKey("applicationRoot"), usage.name());
        }
        Map<String, Object> expand = xmlModel(sources(configurationContext(), ArtifactPathBuilder.PathUsage.EXPAND));
        // For EXPAND the sub-folders are layer subdir, gen, technology subdir and source-type
        // subdir: shared_layer/gen/java/src.
        assertEquals("shared_layer/gen/java/src", expand.get("artifactSubFolders"));
        // scriptsRoot is the configured expansion directory /tmp/expansion with scripts appended.
        assertEquals(Map.of("directory", "/tmp/expansion/scripts"), expand.get("scriptsRoot"));
    }

    @Test
    void componentUnderApplication() throws Exception {
        for (ArtifactPathBuilder.PathUsage usage : ArtifactPathBuilder.PathUsage.values()) {
            Map<String, Object> sources = sources(componentContext(), usage);
            Map<String, Object> javaModel = ArtifactPathBuilderMapping.createModel(sources);
            Map<String, Object> xmlModel = xmlModel(sources);
            assertEquals(javaModel, xmlModel, usage.name());
            // An application above the component adds applicationRoot, program, componentRoot and
            // module entries.
            assertTrue(xmlModel.keySet().containsAll(Set.of("applicationRoot", "program", "componentRoot", "module")));
        }
        Map<String, Object> harvest = xmlModel(sources(componentContext(), ArtifactPathBuilder.PathUsage.HARVEST));
        // For HARVEST the module root is the component's source directory /tmp/model/app/comp plus
        // harvest, not its expansion directory.
        assertEquals(Map.of("rootDirectory", "/tmp/model/app/comp/harvest"), harvest.get("module"));
        // Harvest sub-folders drop the gen segment that EXPAND had: shared_layer/java/src.
        assertEquals("shared_layer/java/src", harvest.get("artifactSubFolders"));
    }
}
