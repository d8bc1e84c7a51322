/*
 * Loads ExpansionOptionEnumeration objects from YAML: from a bundled default resource, from one
 * file or stream, or by merging the default with several files. Every path goes through
 * readStream, which builds a fresh SnakeYAML instance per call. That instance maps the "!options"
 * tag to the enumeration class for both loading and dumping. The public methods wrap failures in
 * IllegalArgumentException with the cause attached, but getDefault does so only for IOException.
 */
package net.pellenor.expansion.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.TypeDescription;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class ExpansionOptionFileReader {
    /**
     * The same tag is written out literally in createRepresenter and createConstructor, so all
     * three must change together.
     */
    public static final String YAML_TAG = "!options";

    public ExpansionOptionEnumeration getDefault() {
        // A null stream when the resource is absent reaches the YAML loader directly, and only a
        // failed close is wrapped like the read methods.
        try (InputStream resource = getClass().getResourceAsStream("/net/pellenor/expansion/config/default_options.yaml")) {
            return readStream(resource);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read expansion options file", e);
        }
    }

    public ExpansionOptionEnumeration joinConfigFiles(Collection<File> files) {
        try {
            ExpansionOptionEnumeration enumeration = new ExpansionOptionEnumeration();
            // Defaults go in first and file options follow in the given order. A set add keeps the
            // element already present, so a file option equal to a default does not replace it.
            enumeration.addOptions(getDefault().getOptions());
            for (File configFile : files) {
                // Each file's stream is closed before the next one is opened; the first unreadable
                // or unparsable file aborts the whole merge.
                try (FileInputStream inputStream = new FileInputStream(configFile)) {
                    ExpansionOptionEnumeration fileOptions = readStream(inputStream);
                    enumeration.addOptions(fileOptions.getOptions());
                }
            }
            return enumeration;
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not read expansion options file", e);
        }
    }

    public ExpansionOptionEnumeration read(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return readStream(inputStream);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not read expansion options file", e);
        }
    }

    public ExpansionOptionEnumeration read(InputStream inputStream) {
        try {
            return readStream(inputStream);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not read expansion options file", e);
        }
    }

    private ExpansionOptionEnumeration readStream(InputStream inputStream) {
        // An empty document loads as null. A root mapping without the "!options" tag loads as a
        // plain map, and the cast then throws ClassCastException.
        return (ExpansionOptionEnumeration) createYaml().load(inputStream);
    }

    private Yaml createYaml() {
        return new Yaml(createConstructor(), createRepresenter(), createDumperOptions());
    }

    private DumperOptions createDumperOptions() {
        DumperOptions options = new DumperOptions();
        // Block style only shapes output when this Yaml instance dumps; loading ignores it.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return options;
    }

    private Representer createRepresenter() {
        Representer representer = new Representer();
        representer.addClassTag(ExpansionOptionEnumeration.class, new Tag("!options"));
        return representer;
    }

    private Constructor createConstructor() {
        Constructor constructor = new Constructor();
        constructor.addTypeDescription(new TypeDescription(ExpansionOptionEnumeration.class, "!options"));
        return constructor;
    }
}
